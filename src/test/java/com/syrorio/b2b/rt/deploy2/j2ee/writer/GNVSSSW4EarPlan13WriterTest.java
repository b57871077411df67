/*
 * Builds the EAR plan writer for a plan.xml in a temporary folder and checks that it reports the
 * SSSW4PLAN13WRITER type.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;

public class GNVSSSW4EarPlan13WriterTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@Test
	public void reportsItsOwnWriterType() throws Exception
	{
		// A one-element DTD named deploy-ear_1_3.dtd is placed in the directory given as the
		// writer's second argument, before the writer is constructed.
		FileWriter aDTD = new FileWriter(new File(mTmp.getRoot(), "deploy-ear_1_3.dtd"));
		aDTD.write("<!ELEMENT earJarOptions (#PCDATA)>\n");
		aDTD.close();
		IGNVArchiveWriter aWriter = new GNVSSSW4EarPlan13Writer(new File(mTmp.getRoot(), "plan.xml"), mTmp.getRoot());
		assertEquals(IGNVArchiveWriter.SSSW4PLAN13WRITER, aWriter.getWriterType());
	}
}
