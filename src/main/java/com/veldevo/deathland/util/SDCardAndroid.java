/*
 * Android implementation of the storage interface. It recursively copies a folder of APK assets to
 * an external directory and shows the prompt that asks whether to repair resources. copyFromAssets
 * checks its arguments, removes trailing slashes and lists the folder. copyFromAssetsCore then
 * walks the entries: an entry with children is treated as a directory and created, and any other
 * entry is copied as a file. The first failure stops the whole copy with false. In the prompt,
 * both choices end by running the resource checks on a new thread and then calling the listener's
 * onCompletion.
 */
package com.veldevo.deathland.util;

import android.content.DialogInterface;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.CustomDialogListener;
import com.veldevo.deathland.util.dialog.DLDialogBuilder;
import com.veldevo.deathland.util.dialog.DLDialogListener;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.SafeFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SDCardAndroid implements SDCardInterface {

	/**
	 * Intentionally empty in this implementation.
	 */
	@Override
	public void deleteAndCreateDocumentsDirectory() {}
	
	@Override
	public boolean copyFromAssets(String assetsDirectory, String externalDirectory) {
		if (assetsDirectory == null || assetsDirectory.length() < 1) {
			
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "invalid assets directory: " + assetsDirectory);
			}
			
			return false;
		}
		if (externalDirectory == null || externalDirectory.length() < 1) {
			
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "invalid external directory: " + externalDirectory);
			}
			
			return false;
		}
		
		// One trailing slash is removed so "data/" and "data" both join as "data/x"; only a single
		// slash is stripped.
		if (assetsDirectory.substring(assetsDirectory.length() - 1).equals("/")) {
			assetsDirectory = assetsDirectory.substring(0, assetsDirectory.length() - 1);
		}
		if (externalDirectory.substring(externalDirectory.length() - 1).equals("/")) {
			externalDirectory = externalDirectory.substring(0, externalDirectory.length() - 1);
		}
		
		String[] list = null;
		try {
			list = DeathLand.getContext().getAssets().list(assetsDirectory);
		} catch (IOException e) {
			e.printStackTrace();
			
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "failed to open assets directory: " + assetsDirectory);
			}
			
			return false;
		}
		// An empty listing (a plain file or a missing path) copies nothing and still returns true.
		if (list != null && list.length > 0) {
			
			// One 16 KB buffer is shared by every file copy in the recursion instead of being
			// allocated per file.
			byte[] copyAssetBuff = new byte[16 * 1024];
			
			if (!copyFromAssetsCore(assetsDirectory, list, externalDirectory, copyAssetBuff)) {
				return false;
			}
		}

		return true;
	}
	
	private boolean copyFromAssetsCore(String parent, String[] list, String externalDirectory, byte[] copyAssetBuff) {
		for (String element : list) {
			
			String path = parent + "/" + element;
			
			String[] childs = null;
			try {
				childs = DeathLand.getContext().getAssets().list(path);
			} catch (IOException e) {
				e.printStackTrace();
				
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed to get assets list: " + path);
				}
				
				return false;
			}
			// AssetManager has no directory flag, so having children is the only test for treating
			// an entry as a directory.
			if (childs != null && childs.length > 0) {
				
				String newDirectory = externalDirectory + "/" + element;
				
				SDCardUtil.createDirectory(newDirectory);
				
				// Recursion descends with both the asset path and the target directory extended by
				// the same entry name, keeping the two trees aligned.
				if (!copyFromAssetsCore(path, childs, newDirectory, copyAssetBuff)) {
					return false;
				}
			} else {
				
				if (!copyAssetToExternalDirectory(path, externalDirectory, copyAssetBuff)) {
					
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "failed to copy asset: " + path);
					}
					
					return false;
				}
			}
		}
		
		return true;
	}
	
	private boolean copyAssetToExternalDirectory(String assetPath, String externalDirectory, byte[] copyAssetBuff) {
		// Target name is the last path segment, e.g. asset "data/img/a.png" into "/ext/data/img"
		// gives "/ext/data/img/a.png".
		File file = new File(externalDirectory, (new File(assetPath)).getName());

		// Whatever already exists at the target, file or directory, is removed before writing.
		SDCardUtil.deleteRecursive(file);
		
		InputStream input = null;
		SafeFileOutputStream output = null;
		try {
			input = DeathLand.getContext().getAssets().open(assetPath);
			output = new SafeFileOutputStream(file);
			
			int len;
			// read returns -1 at end of stream, which stops the loop.
			while ((len = input.read(copyAssetBuff)) > 0) {
				output.write(copyAssetBuff, 0, len);
			}

			output.flush();
			output.close();
			input.close();
			
			// Called only after all bytes are written and both streams are closed.
			output.copyFromTmp();
			
			// both streams are already closed; skip closing them again below
			output = null;
			input = null;
			return true;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached only after a caught exception; the finally block has already closed whichever
		// stream was still open.
		return false;
	}
	
	@Override
	public void showFixResourceDialog(final SDCardUtil.OnCheckOrDeleteSDCardCompletionListener listener) {
		// With DLDialogBuilder enabled, its repair dialog is used; otherwise a
		// CustomDialogFragment yes/no dialog with different wording is shown.
		if(DLDialogBuilder.get().isEnable()) {
			final DialogInterface.OnClickListener onYesClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The click is first posted to the update task, then the checks run on a fresh
					// thread, so neither the UI thread nor the update task blocks on file work.
					OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

						@Override
						public void run() {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// true selects the repair pass; the skip path below passes
									// false and then runs the same mastertables and assets checks.
									SDCardUtil.checkDontDeleteResourceCore(true);
									SDCardUtil.checkDontDelete(SDCardUtil.getDontDeleteMeMtb(), "mastertables");
									SDCardUtil.checkDontDelete(SDCardUtil.getDontDeleteMeAssets(), "assets");

									listener.onCompletion();
								}
							}).start();
						}
					});
				}
			};
			
			// Shared by the negative button and by cancel, so dismissing the dialog behaves
			// exactly like choosing normal startup.
			final Runnable onSkip = new Runnable() {
				@Override
				public void run() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							SDCardUtil.checkDontDeleteResourceCore(false);
							SDCardUtil.checkDontDelete(SDCardUtil.getDontDeleteMeMtb(), "mastertables");
							SDCardUtil.checkDontDelete(SDCardUtil.getDontDeleteMeAssets(), "assets");

							listener.onCompletion();
						}
					}).start();

				}
			};
			
			final DialogInterface.OnClickListener onNoClickListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OpenGLView.getUpdateTask().getHandler().postRunnable(onSkip);
				}
			};
			final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					OpenGLView.getUpdateTask().getHandler().postRunnable(onSkip);
				}
			};
			
			
			String title = "起動確認";
			String message = "ファイルの破損確認を行います。今まで正常に起動していた方は「通常起動」、起動しなくなってしまった方は「データ修復」を選択してください。データ修復の場合、起動に時間を要します。";
			String positive = "データ修復";
			String negative = "通常起動";
			
			DLDialogBuilder.get().showDialog(title, message, positive, negative, new DLDialogListener(onYesClickListener, onNoClickListener, onCancelListener), false);
		}
		else {
			// This branch builds Runnables because CustomDialogListener takes Runnables for the
			// buttons, though cancel still uses DialogInterface.OnCancelListener.
			final Runnable onYesClickListener = new Runnable() {

				@Override
				public void run() {
					OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

						@Override
						public void run() {
							new Thread(new Runnable() {
								@Override
								public void run() {
									SDCardUtil.checkDontDeleteResourceCore(true);
									SDCardUtil.checkDontDelete(SDCardUtil.getDontDeleteMeMtb(), "mastertables");
									SDCardUtil.checkDontDelete(SDCardUtil.getDontDeleteMeAssets(), "assets");
									
									listener.onCompletion();
								}
							}).start();
						}
					});
				}
			};
			
			final Runnable onSkip = new Runnable() {
				@Override
				public void run() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							SDCardUtil.checkDontDeleteResourceCore(false);
							SDCardUtil.checkDontDelete(SDCardUtil.getDontDeleteMeMtb(), "mastertables");
							SDCardUtil.checkDontDelete(SDCardUtil.getDontDeleteMeAssets(), "assets");
							
							listener.onCompletion();
						}
					}).start();
					
				}
			};
			
			final Runnable onNoClickListener = new Runnable() {
				
				@Override
				public void run() {
					OpenGLView.getUpdateTask().getHandler().postRunnable(onSkip);
				}
			};
			
			final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					OpenGLView.getUpdateTask().getHandler().postRunnable(onSkip);
				}
			};
			
			String title = "引継ぎ確認";
			String message = "引継ぎを行わず、新規にゲームを始めます。よろしいですか？";
			String positive = "はい";
			String negative = "いいえ";
			
			// Creating and showing the fragment is posted through the context's handler instead of
			// being done directly on the calling thread.
			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					CustomDialogFragment dialog = CustomDialogFragment.createYesNoDialog(title, message, positive, negative, new CustomDialogListener(onYesClickListener, onNoClickListener, onCancelListener));
					dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			});
		}
	}

}
