/*
 * Reference-counts a resource: use loads it for the first user, and release unloads it when the
 * count returns to zero. An extra release is logged and resets the count to 0 without calling
 * unload again.
 */
package com.veldevo.mmoframework.gl3d;

import com.veldevo.mmoframework.utils.LogUtil;

public abstract class UsableResource {

    private int users;

    public UsableResource()
    {
        users = 0;
    }

    public final void use()
    {
        users++;

        if( users == 1 )
            load();
    }

    public final void release()
    {
        users--;

        if( users == 0 )
            unload();
        else if( users < 0 )
        {
            if( LogUtil.isEnable() ) LogUtil.logw( UsableResource.class.getSimpleName(), "set 0 users/users=" + users );

            users = 0;
        }
    }

    public final int getUsers()
    {
        return users;
    }

    public final void printNumUsers()
    {
        if( LogUtil.isEnable() ) LogUtil.logv( "UsableResource", this.toString() + " (users: " + users + ")" );
    }

    protected abstract void load();
    protected abstract void unload();

}
