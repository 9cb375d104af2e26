-- The words UnknownWordVoterfromDB knows, by language.
CREATE TABLE known_words (
  word VARCHAR(100) NOT NULL,
  lang VARCHAR(10) NOT NULL,
  PRIMARY KEY (word, lang)
);
