/* Stand-in for the libxml2 that the network-diagnosis module's native test agent links
 * (testagent.TestAgent loads it before libtestagent). The stand-in agent reads its small XML
 * configuration in Java, so this library is empty: it only has to load. */
