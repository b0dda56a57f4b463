-- Schema 4 to 5: the table of saved presets.
CREATE TABLE IF NOT EXISTS savedTable (id INTEGER PRIMARY KEY AUTOINCREMENT, presetId INTEGER, categoryId INTEGER, subcategoryId INTEGER, itemId INTEGER, lock INTEGER, paid INTEGER, folderName TEXT, subcateoryName TEXT);
