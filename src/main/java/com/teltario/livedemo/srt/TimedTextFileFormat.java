package com.teltario.livedemo.srt;

import java.io.IOException;
import java.io.InputStream;

/** 
 * TimedText 文件解析接口
 *
 */
public interface TimedTextFileFormat {

	/**
	 * 
	 * @param fileName	文本文件名
	 * @param is	文本输入流
	 * @return	解析得到的TimedTextObject
	 */
	public TimedTextObject parseFile(String fileName, InputStream is)  throws IOException, FatalParsingException;

}
