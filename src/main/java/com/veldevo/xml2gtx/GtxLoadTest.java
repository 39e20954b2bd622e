/*
 * Command-line check that each given .gtx path, which must start with the xml directory name and
 * exist, can be read by GtxLoader. It reports success or failure per file and goes on to the next
 * file.
 */
package com.veldevo.xml2gtx;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GtxLoadTest {
	
	/**
	 * An IOException from opening or closing a file ends the whole run rather than skipping that
	 * file.
	 */
	public static void main(String[] args) throws IOException {

		if(args.length < 1) {
			System.out.println("Usage: gtxLoadTest.jar {xml/subdir/file_1.gtx ... xml/subdir/file_n.gtx}");
			System.exit(1);
		}
		
		for(String arg : args) {
			
			// prefix has to be the xml directory name
			if(!arg.startsWith(GtxLoader.kXMLDirectoryName)) {
				System.out.println("W: " + arg + " does not start with expected directory name (" +
						GtxLoader.kXMLDirectoryName + "), skipping...");
				continue;
			}
			
			File gtx = new File(arg);
			if(!gtx.exists()) {
				System.out.println("W: " + arg + " does not exist, skipping...");
				continue;
			}

			// The finally block closes the stream even when the catch ends the iteration with
			// continue.
			InputStream is = new FileInputStream(gtx);
			GtxLoader loader = new GtxLoader();
			GtxNode node = null;
			try {
				node = loader.parseGtx(is);
			} catch(Exception e) {
				System.out.println("Load failed: " + arg);
				e.printStackTrace();
				continue;
			}
			finally {
				is.close();
			}
			
			if(node == null) {
				System.out.println("Load failed: " + arg);
				continue;
			}
			
			System.out.println("Successfully loaded: " + arg);
		}
	}
}
