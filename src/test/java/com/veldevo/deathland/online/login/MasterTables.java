package com.veldevo.deathland.online.login;

import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.utils.ByteArrayReference;

import java.nio.charset.StandardCharsets;

/**
 * Reads a master table, written in the server's download format, into the facade that
 * MasterTablesDownloader names for it, with the steps of MasterTablesDownloader.parseTable.
 */
final class MasterTables {

	static final String TEXT_COLUMNS = "id,ja,en";
	static final String TEXT_TYPES = "int8,text,text";

	private MasterTables() {
	}

	static SerializableEntityFacade load(MasterTablesDownloader.MASTER_TABLES table, String columns, String types,
			String... rows) {
		StringBuilder sb = new StringBuilder(table.name().toLowerCase()).append('\n');
		sb.append(rows.length).append('\n').append(columns).append('\n').append(types).append('\n');
		for (String row : rows) {
			sb.append(row).append('\n');
		}
		byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
		SerializableEntityFacade facade = table.getFacade();
		facade.reset();
		facade.parse(new ByteArrayReference(bytes, 0, bytes.length));
		facade.onLoad();
		facade.setLoaded(true);
		return facade;
	}

	static SerializableEntityFacade loadTexts(MasterTablesDownloader.MASTER_TABLES table, String... rows) {
		return load(table, TEXT_COLUMNS, TEXT_TYPES, rows);
	}

	/**
	 * One row of the table with the given id whose text id columns (comma separated) name, in turn, the row
	 * id * 10 + 1, id * 10 + 2, ... of the text table given after it, with its word: "ja-WORD" and "en-WORD".
	 */
	static void loadWithTexts(MasterTablesDownloader.MASTER_TABLES table, long id, String columns,
			Object... textTableThenWord) {
		StringBuilder row = new StringBuilder().append(id);
		StringBuilder types = new StringBuilder("int8");
		for (int i = 0; i < textTableThenWord.length; i += 2) {
			long textId = id * 10 + i / 2 + 1;
			row.append(',').append(textId);
			types.append(",int8");
			String word = (String) textTableThenWord[i + 1];
			loadTexts((MasterTablesDownloader.MASTER_TABLES) textTableThenWord[i], textId + ",ja-" + word + ",en-" + word);
		}
		load(table, "id," + columns, types.toString(), row.toString());
	}
}
