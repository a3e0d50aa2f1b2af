/* Stand-in for the C++ runtime library stlport_shared, which the activities load: the engine
 * is plain C, so it is empty. */
