/*
 * Logger that forwards the five log levels to Android's Log under the caller's tag, and the
 * println methods to standard out and error. Profiling output goes through only when a build flag
 * is on. sendErrorMail renders the exception's stack trace to a string and looks up a debug suite
 * class by reflection. If that suite's getPassword returns a fixed constant, it passes a subject
 * and the trace to the suite's sendMail. Otherwise it logs a refusal.
 */
package com.veldevo.deathland.log;

import android.util.Log;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DLDebugLogger implements Logger
{
 
    private boolean enable = true;

    public DLDebugLogger(boolean enabled)
    {
        this.enable  = enabled;
    }

    @Override
    public void logv(String tag, String msg)
    {
        Log.v(tag, msg);
    }

    @Override
    public void logd(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    @Override
    public void logi(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    @Override
    public void logw(String tag, String msg)
    {
        Log.w(tag, msg);
    }

    @Override
    public void loge(String tag, String msg)
    {
        Log.e(tag, msg);
    }

    @Override
    public void outPrintln(String msg)
    {
        System.out.println(msg);
    }

    @Override
    public void errPrintln(String msg)
    {
        System.err.println(msg);
    }
    
    
    /**
     * Picks the bracketed label that starts the mail subject from the build's server type, with a
     * fallback label for any other type; a null type would make the enum switch throw
     * NullPointerException, which sendErrorMail's catch-all absorbs.
     */
    private String getEnvironmentString()
    {
        String result;
        
        switch(BuildManager.get().getPhpServerType())
        {
        case RELEASE_SERVER     : result = "（RC4）"; break;
        case PRE_RELEASE_SERVER : result = "（LD4）"; break;
        case DEBUG_SERVER       : result  = "（β4）"; break;
        default : result = "（不明）"; break;
        }
        
        return result;
    }

    @Override
    public void profile(String msg)
    {
        // Written at warn level under the fixed "PROFILING" tag.
        if(BuildManager.get().isProfile_log() == true)
        {
            Log.w("PROFILING", msg);
        }
    }
    
    
    @Override
    public void sendErrorMail(Exception ex)
    {
        // The trace is printed into an in-memory writer, and flushed before toString, so the whole
        // stack trace becomes the mail body text.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.flush();
        String trace = sw.toString();
        
        if(pw != null)
        {
            pw.close();
        }
        if(sw != null)
        {
            try
            {
                sw.close();
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
        }

        try
        {
            //デバッグ用バージョン以外では、デバッグスイートがクラスパスに存在しなくてもエラーにならないようにする。
            Class<?> debugSuite = Class.forName("com.veldevo.deathland.debugsuite.DebugSuite");
            Method checkPassword = debugSuite.getMethod("getPassword");
            // getPassword is invoked as a static method (null target), and its Object result is
            // cast to long, so a null return throws NullPointerException and a non-Long return
            // throws ClassCastException, both landing in the final catch.
            boolean passOK = (long)checkPassword.invoke(null) == 34985987389470556L;
            if(passOK)
            {
                Method sendMail = debugSuite.getMethod("sendMail", String.class, String.class);
                // Subject is the environment label, a fixed marker and the exception's simple
                // class name, for example an IOException gives label + marker + " ** Error:
                // IOException **"; the body is the trace built above.
                sendMail.invoke(null, getEnvironmentString() + "テスト送信 ** Error: " + ex.getClass().getSimpleName() + " **", trace);
            }
            else
            {
                if(LogUtil.isEnable())
                {
                    LogUtil.loge("sendMail", "Wrong password for the Debug Suite. Are you a very dangerous hacker? I am so scared.");
                }
            }
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            logi("sendErrorMail", "No debug suite found.");
        }
        catch(SecurityException e)
        {
            e.printStackTrace();
            logi("sendErrorMail", "No debug suite found.");
        }
        catch(NoSuchMethodException e)
        {
            e.printStackTrace();
            logi("sendErrorMail", "No debug suite found.");
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
            logi("sendErrorMail", "No debug suite found.");
        }
        catch(IllegalAccessException e)
        {
            e.printStackTrace();
            logi("sendErrorMail", "No debug suite found.");
        }
        catch(InvocationTargetException e)
        {
            // Exceptions thrown inside the suite's own getPassword or sendMail arrive wrapped
            // here, so they are also reported as "No debug suite found.".
            e.printStackTrace();
            logi("sendErrorMail", "No debug suite found.");
        }
        catch(Exception e)
        {
            // Catch-all for runtime failures such as a bad password result; it prints the trace
            // but logs no message.
            e.printStackTrace();
        }
    }
    
    @Override
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }
    
    @Override
    public boolean isEnable()
    {
        return this.enable;
    }
}
