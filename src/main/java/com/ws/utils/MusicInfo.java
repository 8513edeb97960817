package com.ws.utils;

/**
 * Tags of one music file. Fields the file does not tell stay null.
 */
public class MusicInfo
{
    public String path;
    public String title;
    public String album;
    public String artist;
    public String year;
}
