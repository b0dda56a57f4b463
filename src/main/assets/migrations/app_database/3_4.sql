-- Schema 3 to 4: the table of downloaded preset files.
CREATE TABLE IF NOT EXISTS presetTable (id INTEGER PRIMARY KEY AUTOINCREMENT, presetId INTEGER, categoryId INTEGER, subcategoryId INTEGER, itemId INTEGER, presetFileName TEXT, originalFileName TEXT, dngFileName TEXT);
