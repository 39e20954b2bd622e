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
}
