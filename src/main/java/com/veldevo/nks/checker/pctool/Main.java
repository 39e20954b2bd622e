/*
 * Desktop entry point that asks the user for a directory, takes one .nko, .nke and .nkt file from
 * it, and runs the semantic checker with the grammar file in the working directory. Commands
 * resolve from the configured class path, and flags come from CheckFlagGetter. The report is
 * written as NKSCheckReport.txt in the working directory, and a dialog reports success or shows
 * any exception, which is also printed.
 */
package com.veldevo.nks.checker.pctool;

import com.veldevo.nks.checker.NKSSemanticChecker;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.engine.FlagsGetter;
import com.veldevo.nks.language.NKSClassPath;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Main {
	public static void main(String[] args) {
		try {
			System.out.println("grammar: " + System.getProperty("user.dir") + File.separatorChar + "nanteska-kanktka.cgt");
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// Cancelling the dialog ends the program without running a check.
			if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
				return;
			File directory = fc.getSelectedFile();

			File[] files = directory.listFiles();
			File nko = null,
			nke = null,
			nkt = null;
			// If several files share an extension, the one listed last wins, and File.listFiles
			// does not guarantee any order.
			for (File f : files) {
				if (f.getName().endsWith(".nko"))
					nko = f;
				if (f.getName().endsWith(".nke"))
					nke = f;
				if (f.getName().endsWith(".nkt"))
					nkt = f;
			}
			// All three script kinds are required; if any is missing, a message dialog is shown
			// and the process exits with status 1.
			if (nko == null || nke == null || nkt == null) {
				JOptionPane.showMessageDialog(null, "nko, nke, nkt\uff8c\uff67\uff72\uff99がそれぞれ一枚入っている\uff8c\uff6b\uff99\uff80\uff9e\uff70を指定してください。");
				System.exit(1);
			}
			NKSClassPath cp = new NKSClassPath();
			// Function calls in the scripts resolve to command implementations under this package.
			cp.addClassPath("com.veldevo.deathland.nks.command");
			FlagsGetter flagGetter = new CheckFlagGetter();
			NKSSemanticChecker checker = new NKSSemanticChecker(new File(System.getProperty("user.dir") + File.separatorChar + "nanteska-kanktka.cgt"), nko,
					nke, nkt, cp ,flagGetter);
			SemanticCheckResult result = checker.performSemanticCheck();
			File report = new File(System.getProperty("user.dir") + File.separatorChar + "NKSCheckReport.txt");
			// If the report file already exists this returns false, but the FileOutputStream below
			// still truncates and rewrites it.
			report.createNewFile();
			DataOutputStream os = new DataOutputStream(new FileOutputStream(report));
			// The report is written as plain UTF-8 text.
			// A write failure ends up in the catch below.
			os.write(result.getReport().getBytes("UTF-8"));
			
			os.close();
			// The dialog shows the report's absolute path so it can be found regardless of the
			// working directory.
			JOptionPane.showMessageDialog(null, "正常に終了しました。\n チェックの結果は " + report.getAbsolutePath() + " に出力されました。");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "内部エラーが発生しました：" + e.toString() + "\n ヤマダまで連絡くだせ！");
			e.printStackTrace();
		}
	}
}
