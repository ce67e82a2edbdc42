/*
 * Pins each resource that res/ defines to the id the committed R.java gives it, and writes the
 * result to values/public.xml. It first parses R.java into a map from each inner class, which is
 * the resource type, to field name and hex id. It then scans res/ for defined resources, keyed by
 * type and R name. Finally it writes one public entry for every R field with a matching
 * definition, plus an item declaration for every id.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins every resource that res/ defines to the id that the committed R.java gives it.
 * Writes values/public.xml (and declares every id of R.java) into the resource folder given, for aapt.
 * Usage: java tools/PublicXml.java <R.java> <res folder>
 */
public class PublicXml {
	public static void main(String[] args) throws Exception {
		String r = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
		File res = new File(args[1]);
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		String type = null;
		// Group 1 matches a class header and sets the type for the int fields that follow; groups
		// 2 and 3 give a field's name and its hex or decimal value.
		Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);").matcher(r);
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
			} else if (!"R".equals(type)) {
				// Both forms are normalised to eight hex digits, e.g. decimal 2131099649 becomes
				// "0x7f060001"; the TreeMap keeps each type's names sorted.
				long v = m.group(3).startsWith("0x") ? Long.parseLong(m.group(3).substring(2), 16) : Long.parseLong(m.group(3));
				ids.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(2), String.format("0x%08x", v));
			}
		}
		// what res/ defines, by R name ('.' in a style name is '_' in R)
		Map<String, String> defined = new TreeMap<>();
		Pattern value = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|attr|bool|integer|plurals|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
		Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
		for (File dir : res.listFiles()) {
			// Only the part before the first '-' counts, so drawable-hdpi is drawable and
			// values-zh is parsed like values.
			String dtype = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (dtype.equals("values")) {
					Matcher v = value.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
					while (v.find()) {
						String t = v.group(1);
						// string-array and integer-array fall under array, matching R's single
						// array class.
						if (t.endsWith("array")) t = "array";
						if (t.equals("item")) {
							Matcher it = itemType.matcher(v.group(2) + v.group(4));
							// An item counts only with a type attribute, such as type="id"; items
							// without one, like style or plurals entries, are skipped.
							if (!it.find()) continue;
							t = it.group(1);
						}
						// A style "Theme.App" is stored under "style/Theme_App" but keeps
						// "Theme.App" as the name written out.
						defined.put(t + "/" + v.group(3).replace('.', '_'), v.group(3));
					}
				} else {
					// Everything from the first dot is dropped, so "icon.9.png" becomes "icon".
					String n = f.getName().replaceFirst("\\..*$", "");
					defined.put(dtype + "/" + n, n);
				}
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Map<String, String>> t : ids.entrySet()) {
			for (Map.Entry<String, String> e : t.getValue().entrySet()) {
				// Ids need no definition in res/, so they keep their R name; other R fields with
				// no matching definition are skipped.
				String name = t.getKey().equals("id") ? e.getKey() : defined.get(t.getKey() + "/" + e.getKey());
				if (name == null) continue;
				if (t.getKey().equals("id")) out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
				out.append("  <public type=\"").append(t.getKey()).append("\" name=\"").append(name)
						.append("\" id=\"").append(e.getValue()).append("\"/>\n");
			}
		}
		File values = new File(res, "values");
		values.mkdirs();
		Files.write(new File(values, "public.xml").toPath(), out.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
	}
}
