package brilato.consensumodel.addon;

import brilato.ase.ASEService;

/**
 * The addon that holds the services models call, ready before any model runs.
 */
public class E4DIAddon
{
    /**
     * Built at class initialization, which evaluates the unification library once.
     */
    public static final ASEService aseService = new ASEService();
}
