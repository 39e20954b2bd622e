package com.veldevo.deathland;

/**
 * Interface to the debug command processor.
 */
public interface DebugCommand {

    /**
     * Process the given debug command.
     * @param command The command to parse.
     * @return True if command parsing was successful.
     */
    public boolean process(String command);

}
