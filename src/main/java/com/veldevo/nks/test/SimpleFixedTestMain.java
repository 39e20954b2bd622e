/*
 * Lets the user pick an .nko file in a Swing chooser and runs SimpleFixedTest.doTest on it with a
 * .cgt file from the working directory; cancelling the dialog returns without testing.
 */
package com.veldevo.nks.test;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;

public class SimpleFixedTestMain {
	
	
	public static void main(String[] args) throws FileNotFoundException, TestFailedException{
		JFileChooser choose = new JFileChooser();
		if (choose.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File nko = choose.getSelectedFile();
		
		
		String cgt = System.getProperty("user.dir") + File.separator +"nanteska-kanktka.cgt";
		
		File ctgFile = new File(cgt);
		
		SimpleFixedTest.doTest(nko, ctgFile);
	}

}
