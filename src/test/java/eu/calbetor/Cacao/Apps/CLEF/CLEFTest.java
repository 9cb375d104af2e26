/*
 * Tests two CLEF helpers: how CLEFDomReader pairs OAI identifiers with database identifiers from a
 * grepped listing, and which words TopicInfo picks out of a topic narrative.
 */
package eu.calbetor.Cacao.Apps.CLEF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CLEFTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readGreppedMapsDbIdsToOaiIdsAndStopsAtAnOaiDbId() throws Exception {
		File ids = tmp.newFile("allIds2.txt");
		// Lines alternate between an OAI identifier and that record's dc:identifier. The third
		// record's identifier is itself an OAI identifier, and reading is expected to stop there.
		Files.write(ids.toPath(), Arrays.asList(
				"oai:lib.example:1", "<dc:identifier>AC04350079</dc:identifier>",
				"oai:lib.example:2", "<dc:identifier>AC2</dc:identifier>",
				"oai:lib.example:3", "<dc:identifier>oai:lib.example:3</dc:identifier>",
				"oai:lib.example:4", "<dc:identifier>AC4</dc:identifier>"));
		CLEFDomReader cdr = new CLEFDomReader();
		cdr.readGrepped(ids);
		assertEquals("oai:lib.example:1", cdr.getOAI("AC04350079"));
		assertEquals("oai:lib.example:2", cdr.getOAI("AC2"));
		// Null shows that the pair after the stopping line was never stored.
		assertNull(cdr.getOAI("AC4"));
	}

	/**
	 * Reads the word lists of CACAO_data/ClefTopicAnalyzerFiles at the repository root.
	 */
	@Test
	public void topicInfoSplitsContentTypesFromRelevantText() {
		TopicInfo ti = new TopicInfo("Castles",
				"Relevant images will show photographs of castles in Scotland. Images of ruins are not relevant.", "1", "en");
		// Neither expected value contains "ruins", so the sentence saying what is not relevant
		// contributes no words.
		assertEquals("photographs", ti.getContentWhere());
		assertEquals("photographs castles Scotland", ti.getContentWhat());
	}
}
