/*
 * Holds one script's code, variables and expected result type until it runs on the shared
 * ASEService. Setters return the script so calls can chain, and getResult reads the value kept by
 * the last execute. The variables are bound only for that evaluation. The service removes them
 * from the engine afterwards.
 */
package brilato.ase;

import java.util.HashMap;
import java.util.Map;

/**
 * A script of the scripting service: built with its code and variables, then run, after which
 * getResult gives its value.
 */
public class RunnableScript
{
    private final ASEService service;
    private final Map<String, Object> variables = new HashMap<>();
    private String code;
    private Class<?> outputType = Object.class;
    private Object result;

    RunnableScript(ASEService service)
    {
        this.service = service;
    }

    public RunnableScript setFunction(String name)
    {
        // The function's source is cached by the service after its first read, so repeated
        // setFunction calls with one name read the resource once.
        code = service.readFunction(name);
        return this;
    }

    public RunnableScript setCode(String code)
    {
        this.code = code;
        return this;
    }

    public RunnableScript setOutputType(String className)
    {
        try
        {
            // An unknown class name becomes an IllegalArgumentException at build time rather than
            // failing later at execute.
            outputType = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public RunnableScript putVariable(String name, Object value)
    {
        variables.put(name, value);
        return this;
    }

    public RunnableScript execute()
    {
        // The cast throws ClassCastException when the script's value is not an outputType. The
        // default Object accepts any value, including null.
        result = outputType.cast(service.run(code, variables));
        return this;
    }

    public RunnableScript eval()
    {
        return execute();
    }

    public Object getResult()
    {
        return result;
    }
}
