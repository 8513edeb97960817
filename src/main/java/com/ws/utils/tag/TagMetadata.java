package com.ws.utils.tag;

/**
 * Access to tag metadata.
 * 
 * 获取metadata
 * 
 *
 */
public interface TagMetadata {

	/**
	 * @return the title
	 */
	public String getTitle();

	/**
	 * @return the artist
	 */
	public String getArtist();

	/**
	 * @return the album
	 */
	public String getAlbum();

}
