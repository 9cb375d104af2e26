/*
 * ZipUtil.main takes the zip path, then the folder. Each file is stored under the folder's own
 * name, subfolders included, with its bytes unchanged.
 */
package eu.calbetor.Cacao.Components.Utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainZipsAFolderWithItsSubFolders() throws Exception {
		File dir = tmp.newFolder("docs");
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "a.txt").toPath(), Arrays.asList("alpha"));
		Files.write(new File(dir, "sub/b.txt").toPath(), Arrays.asList("beta"));
		File zip = new File(tmp.getRoot(), "docs.zip");
		ZipUtil.main(new String[] {zip.getPath(), dir.getPath()});
		ZipFile zf = new ZipFile(zip);
		List<String> names = Collections.list(zf.entries()).stream().map(e -> e.getName())
				.collect(java.util.stream.Collectors.toList());
		// Set equality allows only these two file names, with / separators and no folder entries.
		assertEquals(new TreeSet<String>(Arrays.asList("docs/a.txt", "docs/sub/b.txt")), new TreeSet<String>(names));
		// The bytes are unchanged, including the line ending Files.write added.
		assertEquals("beta\n", new String(zf.getInputStream(zf.getEntry("docs/sub/b.txt")).readAllBytes(), "UTF-8"));
		zf.close();
	}
}
