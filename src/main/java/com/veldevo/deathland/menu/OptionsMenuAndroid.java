/*
 * Opens each settings screen by posting a runnable to the OpenGL update task's handler, which
 * calls the matching show method on the DeathLand context. The menu is therefore opened from that
 * task rather than on the caller's thread.
 */
package com.veldevo.deathland.menu;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;

public class OptionsMenuAndroid implements OptionsMenu {
	@Override
	public void openNotifySettings() {
		 // Notification settings map to the GCM options menu.
		 OpenGLView.getUpdateTask().getHandler().postRunnable( new Runnable() {
    	  	@Override
          	public void run() {
     	  		 DeathLand.getContext().showGCMOptionsMenu();
          }
        } );
	}

	@Override
	public void openChatSettings() {
		 OpenGLView.getUpdateTask().getHandler().postRunnable( new Runnable() {
 	  		@Override
       		public void run() {
  	  			 DeathLand.getContext().showChatOptionsMenu();
 	  		}
		 } );
	}

	@Override
	public void openSoundSettings() {
		 OpenGLView.getUpdateTask().getHandler().postRunnable( new Runnable() {
    	  	@Override
          	public void run() {
    	  		DeathLand.getContext().showSoundOptionsMenu();
          }
        } );	
	}

	@Override
	public void openOtherSettings() {
		 OpenGLView.getUpdateTask().getHandler().postRunnable( new Runnable() {
    	  	@Override
          	public void run() {
    	  		// Other settings open the general options menu.
    	  		DeathLand.getContext().showOptionsMenu();
          }
        } );
	}

	@Override
	public void openOperationSettings() {
		 OpenGLView.getUpdateTask().getHandler().postRunnable( new Runnable() {
    	  	@Override
          	public void run() {
      	  		DeathLand.getContext().showOperationMenu();
          }
        } );
	}

	@Override
	public void openCameraSettings() {
		 OpenGLView.getUpdateTask().getHandler().postRunnable( new Runnable() {
 	  		@Override
       		public void run() {
  	  			DeathLand.getContext().showCameraMenu();
 	  		}
		 } );
	}

	@Override
	public void openRecordSettings() {
	}
}
