package com.hp.autopassj.common.util;

/**
 * A pair of values: a fixed key and a value that may be replaced.
 */
public class Tuple<K, V> {

	private final K k;
	private V v;

	/**
	 * Constructor.
	 *
	 * @param argK
	 * @param argV
	 */
	public Tuple(K argK, V argV) {
		k = argK;
		v = argV;
	}

	/**
	 * @return the key
	 */
	public K getK() {
		return k;
	}

	/**
	 * @return the value
	 */
	public V getV() {
		return v;
	}

	/**
	 * @param argV the new value
	 */
	public void setV(V argV) {
		v = argV;
	}

}
