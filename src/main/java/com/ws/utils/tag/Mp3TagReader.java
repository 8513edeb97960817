package com.ws.utils.tag;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads which ID3 tags an MP3 file has, and its ID3v2 tag.
 * 
 * 读取MP3文件的ID3标签
 */
public class Mp3TagReader extends AudioFile {

	/**
	 * Size of the ID3v2 tag header, and of the ID3v1 tag at the end of the file.
	 */
	private static final int ID3V2_HEADER_SIZE = 10, ID3V1_SIZE = 128;

	private boolean id3v1;
	private Id3v2Tag id3v2Tag;

	/**
	 * @param fileName
	 * @throws IOException
	 *             the file cannot be read
	 * @throws WarningException
	 *             the ID3v2 version is not supported
	 * @throws TagDataException
	 *             the ID3v2 tag is invalid
	 */
	public Mp3TagReader(final String fileName) throws IOException,
			WarningException, TagDataException {
		super(fileName);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			byte[] bytes = new byte[ID3V2_HEADER_SIZE];
			if (length >= ID3V1_SIZE) {
				raf.seek(length - ID3V1_SIZE);
				raf.readFully(bytes, 0, 3);
				id3v1 = bytes[0] == 'T' && bytes[1] == 'A' && bytes[2] == 'G';
			}
			if (length >= ID3V2_HEADER_SIZE) {
				raf.seek(0);
				raf.readFully(bytes);
				if (bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3') {
					int size = TagUtils.readSyncSafeInt(bytes[6], bytes[7],
							bytes[8], bytes[9]);
					if (size > length - ID3V2_HEADER_SIZE)
						throw new TagDataException("ID3v2 tag size " + size
								+ " exceeds the file");
					byte[] body = new byte[size];
					raf.readFully(body);
					id3v2Tag = new Id3v2Tag(bytes, body);
				}
			}
		} finally {
			raf.close();
		}
	}

	/**
	 * @return true if the last 128 bytes start with "TAG"
	 */
	public final boolean hasId3v1Tag() {
		return id3v1;
	}

	/**
	 * @return true if the file starts with "ID3"
	 */
	public final boolean hasId3v2Tag() {
		return id3v2Tag != null;
	}

	/**
	 * @return the ID3v2 tag, or null if there is none
	 */
	public final Id3v2Tag getId3v2Tag() {
		return id3v2Tag;
	}
}
