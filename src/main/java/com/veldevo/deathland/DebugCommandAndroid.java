package com.veldevo.deathland;

import com.veldevo.mmoframework.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DebugCommandAndroid implements DebugCommand {

    @Override
    public boolean process( final String command )
    {
        // To use the debug commands processor on Android, the DeathlandDebugSuite module must be mounted.
        // If the debug suite class does not exist, we know that the module is not mounted.
        // When debug suite is installed, we have to:
        // 1.Verify the password matches.
        // 2.Run the method to process the command.
        try
        {
            // Loaded by name so this class builds and runs without the debug suite module. Without
            // the module, the call ends in ClassNotFoundException and returns false.
            Class<?> debugClass = Class.forName( "com.veldevo.deathland.debugsuite.DebugSuite" );
            boolean correctPassword = true;

            // Both methods are invoked with a null receiver, so getPassword and processCommand
            // must be static on the suite class.
            Method m = debugClass.getMethod( "getPassword" );
            // A null or non-Long return falls through to the generic Exception handler and yields
            // false.
            long password = (Long)m.invoke( null );
            if( password != 34985987389470556L )
                correctPassword = false;

            if( correctPassword )
            {
                m = debugClass.getMethod( "processCommand", new Class[]{String.class} );
                // processCommand must take one String and return a Boolean. A null return also
                // ends in the generic handler.
                return (Boolean)m.invoke( null, command );
            }

            // No password or the wrong one.
            else if( LogUtil.isEnable() )
                LogUtil.loge( "ChatCommandProcessor", "Wrong password for the Debug Suite. Are you a very dangerous hacker? I am so scared." );
        }
        catch( ClassNotFoundException exception )
        {
            exception.printStackTrace();
            if( LogUtil.isEnable() )
                LogUtil.logi( "CharCommandProcessor", "No debug suite found." );
        }
        catch( SecurityException exception )
        {
            exception.printStackTrace();
            if( LogUtil.isEnable() )
                LogUtil.logi( "CharCommandProcessor", "No debug suite found." );
        }
        catch( NoSuchMethodException exception ) 
        {
            exception.printStackTrace();
            if( LogUtil.isEnable() )
                LogUtil.logi( "CharCommandProcessor", "No debug suite found." );
        }
        catch( IllegalArgumentException exception )
        {
            exception.printStackTrace();
            if( LogUtil.isEnable() )
                LogUtil.logi( "CharCommandProcessor", "No debug suite found." );
        }
        catch (IllegalAccessException exception)
        {
            exception.printStackTrace();
            if( LogUtil.isEnable() )
                LogUtil.logi( "CharCommandProcessor", "No debug suite found." );
        }
        catch( InvocationTargetException exception )
        {
            exception.printStackTrace();
            if( LogUtil.isEnable() )
                LogUtil.logi( "CharCommandProcessor", "No debug suite found." );
        }
        catch( Exception exception )
        {
            exception.printStackTrace();
        }
        // Every failure path ends here, so false means either a rejected command or no usable
        // suite.
        return false;
    }

}
