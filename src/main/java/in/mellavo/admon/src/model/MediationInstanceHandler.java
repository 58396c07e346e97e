/*
 * The field is set once at class load to MaxMediationProvider's shared instance, and every caller
 * reads that same reference.
 */
package in.mellavo.admon.src.model;

import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;

/**
 * Holds the mediation backend that Mediation and OdeeoMediation call through: MAX is the only one.
 */
public class MediationInstanceHandler {
    public static MediationInterface mediationProvider = MaxMediationProvider.maxMediationProvider;
}
