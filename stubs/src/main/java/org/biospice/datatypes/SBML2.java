package org.biospice.datatypes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the BioSPICE Dashboard's data types: an SBML Level 2 document held as text.
 */
public class SBML2 implements Biodata
{
	private final String text;

	public SBML2(String text)
	{
		this.text = text;
	}

	public InputStream toStream()
	{
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
