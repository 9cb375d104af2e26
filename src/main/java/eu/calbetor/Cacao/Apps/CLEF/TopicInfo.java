/*
 * Holds one topic's title, description and ID, and while it is being constructed it splits the
 * description into a "where" part and a "what" part using a TopicAnalyzer built from word-list
 * files for the given language.
 */
package eu.calbetor.Cacao.Apps.CLEF;

/**
 * Class that holds information extracted from the ImageClef topic in different
 * languages
 */
public class TopicInfo {
	public String title;
	public String contentDescription;
	public String topicID;
	public String contentWhere;
	public String contentWhat;

	public TopicInfo(String title, String contentDescription, String topicID,
			String lang) {
		this.title = title;
		this.contentDescription = contentDescription;
		this.topicID = topicID;
		// The split runs inside the constructor, so contentWhere and contentWhat are filled in
		// before any getter can read them.
		extractTopicDescription(contentDescription, lang);
	}

	/**
	 * @return the contentWhere
	 */
	public String getContentWhere() {
		return contentWhere;
	}

	/**
	 * @return the contentWhat
	 */
	public String getContentWhat() {
		return contentWhat;
	}

	public String getTitle() {
		return title.trim();
	}

	public String getContentDescription() {
		return contentDescription.trim();
	}

	public String getTopicID() {
		return topicID.trim();
	}

	private void extractTopicDescription(String content, String lang) {
		// This relative path is resolved against the process's working directory; with lang "en"
		// the files are enContentTypes.txt, enJunk.txt and enIrrelevant.txt.
		String prefix = "./CACAO_data/ClefTopicAnalyzerFiles/";
		TopicAnalyzer td = new TopicAnalyzer(prefix + lang
				+ "ContentTypes.txt", prefix + lang + "Junk.txt", prefix + lang
				+ "Irrelevant.txt");
		String[] contentAnalyzed = td.analyzeString(content);
		// Element 0 of the result is the "where" part and element 1 is the "what" part.
		contentWhere = contentAnalyzed[0];
		contentWhat = contentAnalyzed[1];
	}
}
