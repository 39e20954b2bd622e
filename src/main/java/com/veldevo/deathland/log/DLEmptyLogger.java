/*
 * Logger whose output methods all have empty bodies, so every call is discarded; isEnable always
 * reports false and setEnable has no effect.
 */
package com.veldevo.deathland.log;

import com.veldevo.utils.Logger;

/**
 * Logger that discards all output.
 */
public class DLEmptyLogger implements Logger
{
    
    @Override
    public void logv(String tag, String msg)
    {
        
    }
    
    
    @Override
    public void logd(String tag, String msg)
    {
        
    }

    
    @Override
    public void logi(String tag, String msg)
    {
        
    }
    
    
    @Override
    public void logw(String tag, String msg)
    {
        
    }

    
    @Override
    public void loge(String tag, String msg)
    {
        
    }

    
    @Override
    public void outPrintln(String msg)
    {
        
    }
    
    @Override
    public void errPrintln(String msg)
    {
        
    }
    
    @Override
    public void profile(String msg)
    {
        
    }
    
    /**
     * The exception is dropped: no stack trace is rendered and nothing is sent.
     */
    @Override
    public void sendErrorMail(Exception ex)
    {
        
    }
    
    @Override
    public boolean isEnable()
    {
        return false;
    }
    
    /**
     * The argument is not stored, so isEnable still returns false after setEnable(true).
     */
    @Override
    public void setEnable(boolean enable)
    {
        
    }
}
