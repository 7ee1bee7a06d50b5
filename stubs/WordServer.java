/*
 * Stand-in for the app's word-context server, which cannot be had: a small HTTP server on the
 * JDK's own HttpServer that answers from Debian's WordNet files (package wordnet-base).
 *   GET /search?text=<context>   words that fit the context, best first
 *   GET /dictionary?word=<word>  the senses of a word, any case; an unknown word gets no results
 * Run: java stubs/WordServer.java <port>  (port 0 takes a free one; the port is printed)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.util.stream.Collectors.joining;

public class WordServer {
    static final String DIR = "/usr/share/wordnet/";
    static final String[] POS = {"noun", "verb", "adj", "adv"};
    /** The letters that stand for those parts of speech in WordNet's pointers. */
    static final String LETTERS = "nvar";
    static final int MAX_RESULTS = 20;
    /** An example sentence in a gloss: the text between double quotes. */
    static final Pattern EXAMPLE = Pattern.compile("\"([^\"]*)\"");
    /** WordNet's rules of detachment: an ending, then what replaces it in the base form. */
    static final String[] RULES = {"s", "", "ses", "s", "xes", "x", "zes", "z", "ches", "ch", "shes", "sh", "men", "man",
            "ies", "y", "es", "e", "es", "", "ed", "e", "ed", "", "ing", "e", "ing", "", "er", "", "est", "", "er", "e", "est", "e"};

    /** WordNet's data files, read whole; a synset is found by its byte offset. */
    static final Map<Character, String> data = new HashMap<>();
    /** Lemma to its synsets, each as the part-of-speech letter and the offset in that data file. */
    static final Map<String, List<String>> index = new HashMap<>();

    /** One sense: its words, the synsets similar to it, its definition and example sentences. */
    record Synset(List<String> words, List<String> similar, String meaning, List<String> sentences) {
    }

    /** A word that fits the context, with the context's words that lead to it. */
    record Fit(String word, Synset sense, Set<String> leads) {
    }

    public static void main(String[] args) throws IOException {
        for (int n = 0; n < POS.length; n++) {
            String pos = POS[n];
            char letter = LETTERS.charAt(n);
            String file = Files.readString(Path.of(DIR + "data." + pos), StandardCharsets.ISO_8859_1);
            data.put(letter, file);
            for (String line : Files.readAllLines(Path.of(DIR + "index." + pos), StandardCharsets.ISO_8859_1)) {
                if (line.startsWith(" ")) {
                    continue;
                }
                String[] f = line.split(" ");
                List<String> senses = index.computeIfAbsent(f[0], k -> new ArrayList<>());
                int count = Integer.parseInt(f[2]);
                for (int i = f.length - count; i < f.length; i++) {
                    senses.add(letter + f[i]);
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/search", exchange -> reply(exchange, search(param(exchange))));
        server.createContext("/dictionary", exchange -> reply(exchange, dictionary(param(exchange))));
        server.start();
        System.out.println("WordServer on port " + server.getAddress().getPort());
    }

    static String param(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the synset at "pos letter + offset" from its data line. */
    static Synset synset(String key) {
        String file = data.get(key.charAt(0) == 's' ? 'a' : key.charAt(0));
        int start = Integer.parseInt(key.substring(1));
        String line = file.substring(start, file.indexOf('\n', start));
        int bar = line.indexOf(" | ");
        String[] f = line.substring(0, bar).split(" ");
        List<String> words = new ArrayList<>();
        int count = Integer.parseInt(f[3], 16);
        for (int i = 0; i < count; i++) {
            words.add(f[4 + 2 * i].replaceAll("\\(.*\\)$", "").replace('_', ' '));
        }
        List<String> similar = new ArrayList<>();
        int p = 4 + 2 * count;
        for (int i = 0; i < Integer.parseInt(f[p]); i++) {
            if (f[p + 1 + 4 * i].equals("&")) {
                similar.add(f[p + 3 + 4 * i] + f[p + 2 + 4 * i]);
            }
        }
        String gloss = line.substring(bar + 3).trim();
        int firstQuote = gloss.indexOf('"');
        String meaning = (firstQuote < 0 ? gloss : gloss.substring(0, firstQuote)).replaceAll("[;\\s]+$", "");
        List<String> sentences = new ArrayList<>();
        Matcher example = EXAMPLE.matcher(gloss);
        while (example.find()) {
            sentences.add(example.group(1));
        }
        return new Synset(words, similar, meaning, sentences);
    }

    /** The senses of a word, or of the first base form that WordNet's suffix rules give for it. */
    static List<String> senses(String word) {
        String lemma = word.trim().toLowerCase().replace(' ', '_');
        List<String> senses = index.get(lemma);
        for (int i = 0; senses == null && i < RULES.length; i += 2) {
            if (lemma.endsWith(RULES[i])) {
                senses = index.get(lemma.substring(0, lemma.length() - RULES[i].length()) + RULES[i + 1]);
            }
        }
        return senses == null ? List.of() : senses;
    }

    /**
     * For each word of the context found in WordNet, the other words of its senses and of the
     * senses similar to them that have an example sentence. Relevance is the share of the
     * context's words that lead to a word.
     */
    static String search(String text) {
        String[] words = text.toLowerCase().replaceAll("[^a-z0-9'-]+", " ").trim().split(" ");
        Map<String, Fit> fits = new LinkedHashMap<>();
        for (String word : words) {
            for (String key : senses(word)) {
                Synset sense = synset(key);
                List<Synset> related = new ArrayList<>(List.of(sense));
                for (String similar : sense.similar()) {
                    related.add(synset(similar));
                }
                for (Synset synset : related) {
                    for (String other : synset.words()) {
                        if (!synset.sentences().isEmpty() && !other.equalsIgnoreCase(word)) {
                            fits.computeIfAbsent(other.toLowerCase(), k -> new Fit(other, synset, new LinkedHashSet<>()))
                                    .leads().add(word);
                        }
                    }
                }
            }
        }
        List<Fit> best = new ArrayList<>(fits.values());
        best.sort((a, b) -> b.leads().size() - a.leads().size());
        return best.stream().limit(MAX_RESULTS)
                .map(fit -> "{\"word\":" + quote(fit.word())
                        + ",\"relevance\":" + (double) fit.leads().size() / words.length
                        + ",\"meaning\":" + quote(fit.sense().meaning())
                        + ",\"sentences\":[" + fit.sense().sentences().stream().map(WordServer::quote).collect(joining(",")) + "]}")
                .collect(joining(",", "{\"results\":[", "]}"));
    }

    /** The senses of the word as results of {meaning}; an unknown word gets an empty object. */
    static String dictionary(String word) {
        List<String> senses = senses(word);
        if (senses.isEmpty()) {
            return "{}";
        }
        return senses.stream().map(key -> "{\"meaning\":" + quote(synset(key).meaning()) + "}")
                .collect(joining(",", "{\"results\":[", "]}"));
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
