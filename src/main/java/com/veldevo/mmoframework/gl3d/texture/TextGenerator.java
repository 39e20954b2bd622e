/*
 * Measures text and predicts the texture size a generated text image will need. getLines splits a
 * message into lines at each '$' with StringScanner. stringWidth asks GL20Wrap for the pixel width
 * of the string's UTF-32LE bytes in the default font. The two simulate methods round these
 * measurements up to multiples of 32 and wrap them in a TextTextureInfo whose last argument is the
 * constant 1024. TextTexture reaches these methods from load() through the shared instance
 * returned by get().
 */
package com.veldevo.mmoframework.gl3d.texture;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.StringScanner;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class TextGenerator {

	/** シングルトンなクラスなので、インスタンスはここから */
	private static TextGenerator self = new TextGenerator();

	private final String pro_str;

	/**
	 * Returns the instance created when the class loads; the constructor is public, so other
	 * instances can still be made.
	 */
	public static TextGenerator get() {
		return self;
	}

	public TextGenerator() {
		pro_str = PRO_STR;
	}

	/**
	 * 指定位置から後ろへ、行末禁則文字(PRO_STR)が続く間さかのぼった位置を返す
	 */
	public int checkPro(String str, int moji) {
		int i;
		int rest = moji;
		boolean findFlag = false;

		// rest and moji drop together, so rest always equals moji. The loop steps back while the
		// character at moji is in pro_str and returns the first index that is not; for example,
		// "ab))" from 3 gives 1. Index 0 is never tested, so if every character from moji down to
		// 1 is in pro_str, the result is 0. moji must be below str.length(), or charAt throws.
		while (rest > 0) {
			findFlag = false;
			for (i = 0; i < pro_str.length() && !findFlag; i++) {
				if (str.charAt(moji) == pro_str.charAt(i)) {
					findFlag = true;
				}
			}
			if (findFlag == false) {
				/** 禁則文字ではないのでreturn */
				return rest;
			} else {
				rest -= 1;
				moji -= 1;
			}
		}

		return moji;
	}

	public List<String> getLines(String message) {
		List<String> lines = new ArrayList<String>();
		// Each piece StringScanner yields for the '$' delimiter, starting at index 0, becomes one
		// line, in order.
		StringScanner ss = new StringScanner(message, 0, '$');
		while (ss.hasNext()) {
			lines.add(ss.next());
		}
		return lines;
	}

	public int stringWidth(String s, int textSize) {
		// Callers get -1 if the UTF-32LE encoding is rejected, because the exception is only
		// printed; the simulate methods then round that up to 32.
		int img_size = -1;

		try {
			img_size = GL20Wrap.getStringWidth(VirtualManager.get().getDefaultFont(), s.getBytes("UTF-32LE"), textSize);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return img_size;
	}

	/**
	 * 通常の（改行無しの）文字テクスチャを生成する際に、どんな情報を持つTextTextureが生成されるかを生成前に教えるメソッド。<br>
	 * @param str	テクスチャとして生成されるテキスト文字列
	 * @param textSize	テクスチャとして生成されるテキストのサイズ(pixel単位)
	 * @return	TextTextureとして生成される場合のTextTextureInfo
	 */
	public TextTextureInfo simulateTextGeneration(String str, int textSize) {
		int textW	= stringWidth(str, textSize);
		int sizeW	= nearest32(textW);	/* 32の倍数にする */
		// Adding the 4 pixel margin makes size 24 become 28 and then a 32 pixel height. A 70 pixel
		// wide string gives width 96, while the clip size stays 70 by 24.
		int sizeH	= nearest32(textSize + 4);	/* 余白4pxを加えて32の倍数にする */
		return new TextTextureInfo(sizeW, sizeH, textW, textSize, 1024);
	}

	/**
	 * 改行が有効の文字テクスチャを生成する際に、どんな情報を持つTextTextureが生成されるかを生成前に教えるメソッド。<br>
	 * @param str		テクスチャとして生成されるテキストの行リスト
	 * @param textSize	テクスチャとして生成されるテキストのサイズ(pixel単位)
	 * @param interline	テキストラインごとのスペース
	 * @return			TextTextureBoxとして生成される場合のTextTextureInfo
	 */
	public TextTextureInfo simulateTextBoxGeneration(List<String> str, int textSize, int interline) {
		int textW = 0;
		// Height is textSize + 4 for every line plus interline between neighbouring lines: 3 lines
		// at size 20 with interline 5 give 3*24 + 2*5 = 82, rounded to 96. An empty list gives
		// width 0 and height -interline, each rounded up to at least 32.
		int textH = str.size() * (textSize + 4) + (str.size() - 1) * interline;
		for (String line : str) {
			// Width is that of the widest line, so one long line sets the texture width for all
			// lines.
			textW = Math.max(textW, stringWidth(line, textSize));
		}

		int sizeW	= nearest32(textW);	/* 32の倍数にする */
		int sizeH	= nearest32(textH);
		return new TextTextureInfo(sizeW, sizeH, textW, textH, 1024);
	}

	/**
	 * Returns the smallest multiple of 32 not below the argument, and never less than 32: 0 or -1
	 * give 32, 64 stays 64, 65 gives 96. It counts up in steps of 32, so time grows with the size.
	 */
	private int nearest32(int moreThanThis) {
		int size = 32;
		while (size < moreThanThis) {
			size += 32;
		}
		return size;
	}


	/** 行末禁則文字列 */
	private static final String PRO_STR = "\u3001\u3002\uff0c\uff0e\u30fb\uff1f\uff01\u309b\u309c\u30fd\u30fe\u309d\u309e\u3005\u30fc\uff09\uff3d\uff5d\u300d\u300f!),.:?]}\uff61\uff63\uff64\uff65\uff70\uff9e\uff9f";

}
