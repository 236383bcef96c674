/* Stand-in for the libiconv that the network-diagnosis module's native test agent links
 * (testagent.TestAgent loads it before libtestagent). The stand-in agent needs no character
 * conversion, so this library is empty: it only has to load. */
