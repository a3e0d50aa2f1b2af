/* Stand-in for the C++ runtime library stlport_shared that EffectsActivity and SaveActivity load:
 * the effects engine is plain C and needs nothing from it, so the library is empty. */
