package com.veldevo.nks.test;

import com.veldevo.nks.checker.NKSCheckerOptions;
import com.veldevo.nks.checker.NKSSemanticChecker;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.engine.NKScriptEngine;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.language.NKSClassPath;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.NKObject;
import com.veldevo.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class SimpleFixedTest {
	
	public static boolean doTestNks(NKScriptSet set,NKSClassPath clspath) {
		TestScriptEventListener tscript = new TestScriptEventListener();
		// The inline logger sends every log level and profile message to standard output; error
		// mail and setEnable do nothing, and isEnable reports false.
		NKScriptEngine engine = new NKScriptEngine(30 , new TestFlagGetter(), new TestCommandFactory(),tscript, clspath, new Logger() {
			@Override
			public void sendErrorMail(Exception e) {
				

			}

			@Override
			public void errPrintln(String s) {
				System.out.println(s);
			}

			@Override
			public void outPrintln(String s) {
				System.out.println(s);
			}

			@Override
			public boolean isEnable() {
				return false;
			}

			@Override
			public void setEnable(boolean isEnable) {
				

			}

			@Override
			public void profile(String msg) {
				System.out.println(msg);

			}

			@Override
			public void loge(String tag, String s) {
				System.out.println(s);

			}

			@Override
			public void logd(String tag, String s) {
				System.out.println(s);
			}

			@Override
			public void logv(String tag, String s) {
				System.out.println(s);
			}

			@Override
			public void logi(String tag, String s) {
				System.out.println(s);

			}

			@Override
			public void logw(String tag, String s){
				System.out.println(s);

			}
		});
		
		ArrayList<Handle> handles = set.getNko().getAreaHandles();
		ArrayList<Handle> objectHandles = new ArrayList<Handle>();
		
		for(NKObject obj: set.getNko().getObjectList())
		{ 
			objectHandles.addAll(obj.getHandles());
		}
		
		// Area handles are copied into a new list before object handles are appended, so the list
		// from getAreaHandles is not extended and area handles run first.
		ArrayList<Handle> tempHandles = new ArrayList<Handle>(handles);
		tempHandles.addAll(objectHandles);
		handles=tempHandles;
		for(Handle h : handles)
		{
			// Each handle gets a fresh test 3D world and listener; null is passed as the third
			// argument.
			engine.runCommands(h, set, null, new TestNK3DWorld(new TestNK3DListener()));
			// Polls every 50 ms until the engine reports no running commands, so one handle
			// finishes before the next starts.
			while(engine.isRunningAnyCommands())
			{
				engine.update();
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{

					// An interrupt is only printed and polling continues.
					e.printStackTrace();
				}
			}
			
		}
		System.out.println("NKS test finished");
		
		
		// Returns true whenever the loop completes; failures surface only as exceptions or printed
		// output.
		return true;
	}
	
	public static boolean doTest(File nko, File ctgFile) throws FileNotFoundException, TestFailedException
	{
		
		// For example, /s/room.nko gives /s/room.nke and /s/room.nkt; the match is case-sensitive,
		// and a path not ending in .nko is left unchanged.
		File nke = new File (nko.getAbsolutePath().replaceAll("\\.nko$", ".nke"));
		File nkt = new File (nko.getAbsolutePath().replaceAll("\\.nko$", ".nkt"));
		if(!(nke.exists() && nkt.exists() && nko.exists() && ctgFile.exists()  ))
			throw new FileNotFoundException();
		
		NKSClassPath clspath = new NKSClassPath();
		// Command classes are looked up in the test command package.
		clspath.addClassPath("com.veldevo.nks.test.command");
		
		NKSCheckerOptions options = new NKSCheckerOptions();
		// Function-resolution checking is turned off, so calls need not resolve to a known
		// function.
		options.setCheckFunctionResolution(false);
		
		NKSSemanticChecker nks = new NKSSemanticChecker(ctgFile, nko, nke, nkt, clspath,options );
		nks.setFlagGetter(new TestFlagGetter());
		SemanticCheckResult result = nks.performSemanticCheck();
		
		NKScriptSet nksScriptSet;
		// The parsed set is fetched only when the check reports no errors, and a null set also
		// counts as a failure.
		if(result.hasErrors() || (nksScriptSet= nks.getParsedScriptSet()) == null )
		{
			throw new TestFailedException("Errors in script files: "+result.getReport());
		}
		
		return doTestNks(nksScriptSet,clspath);
	}

}
