package com.ws.utils.tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Represents a file containing audio data. There can be various types of
 * container to hold the data such as *.wav, *.mp3 etc. For simplicity we will
 * just call them AudioFiles.
 * 
 *
 */
public class AudioFile {

	/**
	 * This is the file that the audio is held in
	 * 
	 * 音频文件
	 */
	protected File file;

	/**
	 * The length of the file
	 * 
	 * 音频文件的长度
	 */
	protected long length;

	/**
	 * This is the last modified time as returned by file.lastModified()
	 * 
	 * 音频文件的最后修改时间
	 */
	protected long lastModified;

	/**
	 * Creates a new instance of an Audio file
     * 
     * 构造
	 */
	protected AudioFile() {

	}

	/**
	 * Creates a new instance of an audio file for the File represented by the
	 * fileName string.
	 * 
	 * @param fileName
	 * @throws IOException
	 * 
	 * 构造
	 */
	public AudioFile(final String fileName) throws IOException {
		// Existence is checked before readability, so a missing file reports FileNotFoundException
		// rather than the generic IOException.
		this.file = new File(fileName);
		if (!file.exists()) {
			throw new FileNotFoundException("File not found "
					+ this.file.getPath());
		}
		if (!file.canRead()) {
			throw new IOException("File not readable");
		}

		// Length and modification time are captured once here and are not refreshed if the file
		// changes later.
		this.length = this.file.length();
		this.lastModified = this.file.lastModified();
	}

	/**
	 * Returns file length of audio file.
	 * @return the length
	 */
	public final long getLength() {
		return length;
	}
}
