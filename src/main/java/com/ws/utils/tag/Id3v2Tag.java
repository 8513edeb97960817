package com.ws.utils.tag;

import com.ws.utils.Id3v2Frame;

import java.nio.charset.Charset;

/**
 * The title, artist and album text frames of an ID3v2.2, 2.3 or 2.4 tag.
 * 
 * ID3v2标签
 */
public final class Id3v2Tag implements TagMetadata {

	private String title;
	private String artist;
	private String album;

	/**
	 * Parses the frames of a tag.
	 * 
	 * @param header
	 *            the 10-byte tag header
	 * @param body
	 *            the tag after the header
	 * @throws WarningException
	 *             the version is not 2.2, 2.3 or 2.4
	 * @throws TagDataException
	 *             a frame runs past the tag
	 */
	Id3v2Tag(final byte[] header, byte[] body) throws WarningException,
			TagDataException {
		final int version = header[3];
		if (version < 2 || version > 4)
			throw new WarningException("Unsupported ID3v2 version 2." + version);
		final boolean unsync = TagUtils.testBit(header[5], 7);
		// Before 2.4 unsynchronisation applies to the whole tag, in 2.4 to each frame.
		if (unsync && version < 4)
			body = TagUtils.removeUnsync(body);

		int pos = 0;
		if (version > 2 && TagUtils.testBit(header[5], 6) && body.length >= 4) {
			// Extended header: 2.3 gives its size without the size bytes, 2.4 with them.
			pos = version == 3 ? 4 + TagUtils.readInt(body[0], body[1], body[2], body[3])
					: TagUtils.readSyncSafeInt(body[0], body[1], body[2], body[3]);
		}
		final int idLength = version == 2 ? 3 : 4;
		final int frameHeaderLength = version == 2 ? 6 : 10;
		// Padding (a zero byte) or the end of the tag ends the frames.
		while (pos >= 0 && pos + frameHeaderLength <= body.length && body[pos] != 0) {
			String id = new String(body, pos, idLength, Charset.forName("ISO-8859-1"));
			int size;
			if (version == 2)
				size = TagUtils.readInt((byte) 0, body[pos + 3], body[pos + 4], body[pos + 5]);
			else if (version == 3)
				size = TagUtils.readInt(body[pos + 4], body[pos + 5], body[pos + 6], body[pos + 7]);
			else
				size = TagUtils.readSyncSafeInt(body[pos + 4], body[pos + 5], body[pos + 6], body[pos + 7]);
			int start = pos + frameHeaderLength;
			if (size < 0 || start + size > body.length)
				throw new TagDataException("Frame " + id + " runs past the tag");
			byte[] data = TagUtils.subBytes(body, start, size);
			if (version == 4) {
				byte format = body[pos + 9];
				if (unsync || TagUtils.testBit(format, 1))
					data = TagUtils.removeUnsync(data);
				// A data length indicator precedes the frame data.
				if (TagUtils.testBit(format, 0) && data.length >= 4)
					data = TagUtils.subBytes(data, 4, data.length - 4);
			}
			if ("TIT2".equals(id) || "TT2".equals(id))
				title = decodeText(data);
			else if ("TPE1".equals(id) || "TP1".equals(id))
				artist = decodeText(data);
			else if ("TALB".equals(id) || "TAL".equals(id))
				album = decodeText(data);
			pos = start + size;
		}
	}

	/**
	 * Text of a text frame: an encoding byte, then the text. Only the first of several
	 * null-separated values is kept.
	 */
	private static String decodeText(final byte[] data) {
		if (data.length < 1 || data[0] < 0 || data[0] >= Id3v2Frame.ENCODINGS.length)
			return null;
		String text = data[0] == 0 ? TagUtils.decodeString(data, 1, data.length - 1)
				: new String(data, 1, data.length - 1, Charset.forName(Id3v2Frame.ENCODINGS[data[0]]));
		if (text == null)
			return null;
		int end = text.indexOf('\0');
		return TagUtils.trimRight(end >= 0 ? text.substring(0, end) : text);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getArtist() {
		return artist;
	}

	@Override
	public String getAlbum() {
		return album;
	}
}
