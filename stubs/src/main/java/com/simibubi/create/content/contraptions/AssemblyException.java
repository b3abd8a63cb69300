// Stand-in for Create's AssemblyException: why a structure could not be assembled.
package com.simibubi.create.content.contraptions;

public class AssemblyException extends Exception {
    public AssemblyException(String message) {
        super(message);
    }
}
