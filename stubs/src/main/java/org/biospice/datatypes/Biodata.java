package org.biospice.datatypes;

import java.io.InputStream;

/**
 * Stand-in for the BioSPICE Dashboard's data types (not served by any registry): data that an
 * analyzer reads as a stream.
 */
public interface Biodata
{
	InputStream toStream();
}
