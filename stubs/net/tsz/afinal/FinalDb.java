// Stand-in for the afinal library's FinalDb (not served by any registry): beans kept as rows
// in SQLite, a table per bean class with a text column per field, values bound as parameters.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
	private final SQLiteDatabase db;
	/** The tables made so far */
	private final Set<String> tables = new HashSet<>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** One FinalDb a database file, shared by its callers */
	private static final Map<String, FinalDb> dbs = new HashMap<>();

	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath("afinal.db").getPath();
		if (!dbs.containsKey(path)) {
			dbs.put(path, new FinalDb(context.openOrCreateDatabase(path, Context.MODE_PRIVATE, null)));
		}
		return dbs.get(path);
	}

	public void save(Object bean) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(bean.getClass())) {
				Object v = f.get(bean);
				// Each value is kept as its toString text and handed back as a String, whereas
				// afinal converts by the field's type.
				values.put(f.getName(), v == null ? null : v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.insert(table(bean.getClass()), null, values);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.delete(table(clazz), where, null);
	}

	/** The rows that where finds, with args bound to its ?s. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... args) {
		List<T> rows = new ArrayList<>();
		try (Cursor c = db.query(table(clazz), null, where, args, null, null, null)) {
			while (c.moveToNext()) {
				T bean = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz)) {
					f.set(bean, c.getString(c.getColumnIndexOrThrow(f.getName())));
				}
				rows.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/** The class's table, made from its fields on first use. */
	private String table(Class<?> clazz) {
		// Named by the simple class name here, whereas afinal uses the full class name with dots
		// turned into underscores, so here two beans with one simple name share a table.
		String name = clazz.getSimpleName();
		if (tables.add(name)) {
			StringBuilder columns = new StringBuilder();
			for (Field f : fields(clazz)) {
				columns.append(columns.length() == 0 ? "" : ", ").append(f.getName()).append(" TEXT");
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + columns + ")");
		}
		return name;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
