package brilato.ase;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The scripting service: runs JavaScript functions (script files on the classpath) and code
 * fragments, both of which see the library object "unification".
 */
public class ASEService
{
    private static final String FUNCTIONS = "/brilato/ase/functions/";
    private static final String LIBRARY = "/brilato/ase/libraries/unification.js";

    /**
     * One engine for the whole service; the library and every evaluation share its global scope.
     */
    private final ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();
    private final Map<String, String> functions = new HashMap<>();

    public ASEService()
    {
        // Evaluates the library once, with no variables, so the global unification it defines is
        // there for every later script.
        run(read(LIBRARY), Map.of());
    }

    /**
     * A script to be set to a function with setFunction, given its variables and executed.
     */
    public RunnableScript createExecutionBuilder()
    {
        return new RunnableScript(this);
    }

    /**
     * A script to be set to a code fragment with setCode, given its variables and output type and
     * evaluated.
     */
    public RunnableScript createFragmentBuilder()
    {
        return new RunnableScript(this);
    }

    String readFunction(String name)
    {
        // Each function file is read once per name, then served from this cache.
        return functions.computeIfAbsent(name, function -> read(FUNCTIONS + function + ".js"));
    }

    /**
     * Evaluates code with the variables set for that evaluation alone and returns its value.
     */
    Object run(String code, Map<String, Object> variables)
    {
        Bindings scope = engine.getBindings(ScriptContext.ENGINE_SCOPE);
        // A variable named like an existing global, such as unification, replaces it here and is
        // then removed, not restored.
        scope.putAll(variables);
        try
        {
            return engine.eval(code);
        }
        catch (ScriptException e)
        {
            // ScriptException is checked; callers get it wrapped and unchecked.
            throw new IllegalStateException(e);
        }
        finally
        {
            // Runs even when evaluation fails, so no variable reaches a later evaluation; globals
            // the code itself defines stay.
            variables.keySet().forEach(scope::remove);
        }
    }

    private static String read(String resource)
    {
        try (InputStream in = ASEService.class.getResourceAsStream(resource))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
