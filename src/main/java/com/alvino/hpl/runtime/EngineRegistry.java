package com.alvino.hpl.runtime;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the registered engines by key and opens sessions through them.
 */
public final class EngineRegistry{

    private Engine current;
    private static EngineRegistry instance;
    static final String EMPTY = "";
    private HashMap engines = new HashMap();
    /**
     * Constructs a new Registry. 
     */

    private EngineRegistry(){
    }

    private static EngineRegistry getInstance() {
        if (instance == null) {
            instance = new EngineRegistry();
        }
        return instance;
    }

    /**
     * Registers the given engine.
     * 
     * @param engine - the engine to be registered.
     */
    public static final void register(Engine engine){
        EngineRegistry registry = getInstance();
        final String key = engine.getKey();
        registry.engines.put(key, engine);
        registry.current = engine;
    }

    /**
     * Unregisters the given engine.
     * 
     * @param engine - the engine to be unregistered.
     */
    public static final void unregister(Engine engine){
        EngineRegistry registry = getInstance();
        final String key = engine.getKey();
        registry.engines.remove(key);
        if (registry.current == engine) {
            //we have removed the current
            //  engine, so retreive
            //  another - any other.
            Map.Entry entry = null;
            Iterator iterator = registry.engines.entrySet().iterator();
            if (iterator != null && iterator.hasNext()) {
                entry = (Map.Entry) iterator.next();
            }
            if (entry != null) {
                registry.current = (Engine) entry.getValue();
            } else {
                registry.current = null;
            }
        }
    }

    /**
     * Opens a session through the engine registered under the given handler,
     * or through the current engine if the handler is null.
     */
    public static Session open(NamedSource name, int transport, String handler)
            throws HplException{
        Session session;
        EngineRegistry registry = getInstance();
        Engine engine;
        if (handler == null) {
            engine = registry.current;
        } else {
            engine = (Engine) registry.engines.get(handler);
        }
        if (engine != null) {
            try {
                session = engine.open(name, transport);
                if (session != null) {
                    return session;
                } else {
                    throw new HplException(decodeString(""));
                }
            } catch (IOException ioe) {
                throw new HplException(ioe);
            }
        } else {
            throw new HplException(decodeString(""));
        }

    }




/**
 * Decodes an obfuscated string constant by XOR-ing each character
 * with a five-character key.
 */
 private static String decodeString (final String codedString)
 {
	  char[] code = codedString.toCharArray();
		int last = code.length;
		char key;
		for (int i = 0; i < last;) {
			switch (i%5) {
				case 0:
					key = '9';
					break;
				case 1:
					key = '\003';
					break;
				case 2:
					key = ')';
					break;
				case 3:
					key = 's';
					break;
				default:
					key = '\n';
					break;
			}
			code[i++] ^= key;
		}
		return new String(code);
 }
}
