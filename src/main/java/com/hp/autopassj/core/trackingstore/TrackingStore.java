package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A store of text entries, kept in one properties file and used in transactions.
 */
public class TrackingStore {

	/**
	 * The mode of a transaction: a WRITE transaction writes the entries back when it ends.
	 */
	public enum MODE {
		READ, WRITE
	}

	private final File file;
	private volatile Properties entries = new Properties();
	private boolean writing;

	/**
	 * Constructor.
	 *
	 * @param argFile
	 */
	public TrackingStore(File argFile) {
		file = argFile;
	}

	/**
	 * Reads the file into the store; a missing file is an empty store.
	 *
	 * @param argMode
	 * @throws TrackingStoreAccessException
	 */
	public void beginTransaction(MODE argMode) throws TrackingStoreAccessException {
		writing = false;
		Properties loaded = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				loaded.load(in);
			} catch (IOException ex) {
				throw accessException(ex);
			}
		}
		entries = loaded;
		writing = argMode == MODE.WRITE;
	}

	/**
	 * @param argKey
	 * @return the entry under the key, or null
	 */
	public String get(String argKey) {
		return entries.getProperty(argKey);
	}

	/**
	 * @param argKey
	 * @param argValue
	 */
	public void put(String argKey, String argValue) {
		entries.setProperty(argKey, argValue);
	}

	/**
	 * Drops every entry.
	 */
	public void clearVUDInfo() {
		entries.clear();
	}

	/**
	 * Writes the entries back to the file after a write transaction that began without error.
	 *
	 * @throws TrackingStoreAccessException
	 */
	public void endTransaction() throws TrackingStoreAccessException {
		if (writing) {
			writing = false;
			try (OutputStream out = new FileOutputStream(file)) {
				entries.store(out, null);
			} catch (IOException ex) {
				throw accessException(ex);
			}
		}
	}

	private static TrackingStoreAccessException accessException(IOException argCause) {
		ErrorDetails ed = new ErrorDetails();
		ed.setErrorCode(5812);
		ed.setErrorMessage(argCause.getMessage());
		return new TrackingStoreAccessException(ed);
	}

}
