// Backend stand-in, used in place of the app's real server: loads data.json and answers the
// app's GraphQL queries with graphql-java over that data.
package backend;

import com.google.gson.Gson;

import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Parses data.json once with Gson into flat lists in which every item names its parent by id, then
 * builds a graphql-java schema from SCHEMA whose data fetchers resolve each relation by a linear
 * scan of those lists. Nested fields such as Standard.board, Subject.chapters or Question.chapter
 * find their target by the source object's id, and the Chapter count fields repeat the same scans
 * and take the size. Single lookups by id give null for unknown ids, and lookups by a list of ids
 * drop them. In questions a negative take yields an empty list, since subList is cut at zero. In
 * search a missing standardId puts every match in the non-Std lists, and a chapter whose subject
 * is missing counts as standard 0. execute returns the result's specification map, so GraphQL
 * errors travel in the response body.
 */
class Catalog {
    private static final String SCHEMA = """
            type Query {
              boards: [Board!]!
              standards: [Standard!]!
              standard(id: Int!): Standard
              subject(id: Int!): Subject
              chapter(id: Int!): Chapter
              chapters(ids: [Int!]!): [Chapter!]!
              question(id: Int!): Question
              questions(ids: [Int!], orderBy: QuestionOrder, take: Int, standardId: Int): [Question!]!
              search(userId: Int, term: String!, standardId: Int): SearchResult!
            }
            enum QuestionOrder { TIME }
            type Board { id: Int! shortName: String }
            type Standard { id: Int! name: String board: Board subjects: [Subject!]! }
            type Subject { id: Int! name: String chapters: [Chapter!]! }
            type Chapter {
              id: Int! name: String subject: Subject pdfId: String
              quesCount: Int! conceptCount: Int! notesCount: Int! quickRecallCount: Int!
              questions: [Question!]! conceptVideos: [ConceptVideo!]!
              quickRecalls: [QuickRecall!]! chapterNotes: [Note!]!
            }
            type Question {
              id: Int! shortQuestion: String questionStatment: String answerStatement: String
              views: Int! videos: [Video!]! chapter: Chapter
            }
            type Video { youtubeUrl: String }
            type ConceptVideo { id: Int! groupName: String videoId: String title: String description: String }
            type QuickRecall { id: Int! title: String imageId: String }
            type Note { id: Int! title: String content: String }
            type SearchResult {
              chaptersStd: [Chapter!]! questionsStd: [Question!]!
              chapters: [Chapter!]! questions: [Question!]!
            }
            """;

    // Shapes of the items in data.json. Each item names its parent by id.
    public static class Board { public int id; public String shortName; }
    public static class Standard { public int id; public int boardId; public String name; }
    public static class Subject { public int id; public int standardId; public String name; }
    public static class Chapter { public int id; public int subjectId; public String name; public String pdfId; }
    public static class ConceptVideo { public int id; public int chapterId; public String groupName, videoId, title, description; }
    public static class QuickRecall { public int id; public int chapterId; public String title, imageId; }
    public static class Note { public int id; public int chapterId; public String title, content; }
    public static class Video { public String youtubeUrl; }
    public static class Question {
        public int id, chapterId, views;
        public String time, shortQuestion, questionStatment, answerStatement;
        public List<Video> videos = new ArrayList<>();
    }

    private static class Data {
        List<Board> boards = new ArrayList<>();
        List<Standard> standards = new ArrayList<>();
        List<Subject> subjects = new ArrayList<>();
        List<Chapter> chapters = new ArrayList<>();
        List<ConceptVideo> conceptVideos = new ArrayList<>();
        List<QuickRecall> quickRecalls = new ArrayList<>();
        List<Note> notes = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
    }

    private final Data d;
    private final GraphQL graphQL;

    Catalog(File dataFile) throws IOException {
        d = new Gson().fromJson(Files.readString(dataFile.toPath()), Data.class);
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
                .type("Query", t -> t
                        .dataFetcher("boards", env -> d.boards)
                        .dataFetcher("standards", env -> d.standards)
                        .dataFetcher("standard", env -> first(d.standards, s -> s.id == intArg(env, "id")))
                        .dataFetcher("subject", env -> first(d.subjects, s -> s.id == intArg(env, "id")))
                        .dataFetcher("chapter", env -> chapter(intArg(env, "id")))
                        .dataFetcher("chapters", env -> byIds(env.getArgument("ids"), this::chapter))
                        .dataFetcher("question", env -> question(intArg(env, "id")))
                        .dataFetcher("questions", this::questions)
                        .dataFetcher("search", this::search))
                .type("Standard", t -> t
                        .dataFetcher("board", env -> first(d.boards, b -> b.id == env.<Standard>getSource().boardId))
                        .dataFetcher("subjects", env -> where(d.subjects, s -> s.standardId == env.<Standard>getSource().id)))
                .type("Subject", t -> t
                        .dataFetcher("chapters", env -> where(d.chapters, c -> c.subjectId == env.<Subject>getSource().id)))
                .type("Chapter", t -> t
                        .dataFetcher("subject", env -> subjectOf(env.getSource()))
                        .dataFetcher("questions", env -> questionsOf(env.getSource()))
                        .dataFetcher("conceptVideos", env -> videosOf(env.getSource()))
                        .dataFetcher("quickRecalls", env -> recallsOf(env.getSource()))
                        .dataFetcher("chapterNotes", env -> notesOf(env.getSource()))
                        .dataFetcher("quesCount", env -> questionsOf(env.getSource()).size())
                        .dataFetcher("conceptCount", env -> videosOf(env.getSource()).size())
                        .dataFetcher("quickRecallCount", env -> recallsOf(env.getSource()).size())
                        .dataFetcher("notesCount", env -> notesOf(env.getSource()).size()))
                .type("Question", t -> t
                        .dataFetcher("chapter", env -> chapter(env.<Question>getSource().chapterId)))
                .build();
        graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(SCHEMA), wiring)).build();
    }

    /** Runs one query; the map is the response body ({"data":...} plus "errors" when any). */
    Map<String, Object> execute(String query) {
        return graphQL.execute(ExecutionInput.newExecutionInput().query(query).build()).toSpecification();
    }

    // questions(ids, orderBy, take, standardId): by ids in their order (or all), then filtered,
    // sorted newest first and cut, each step only when its argument is given.
    private List<Question> questions(DataFetchingEnvironment env) {
        List<Integer> ids = env.getArgument("ids");
        Integer standardId = env.getArgument("standardId");
        Integer take = env.getArgument("take");
        List<Question> list = ids == null ? new ArrayList<>(d.questions) : byIds(ids, this::question);
        if (standardId != null) list.removeIf(q -> standardOf(chapter(q.chapterId)) != standardId);
        if ("TIME".equals(env.getArgument("orderBy"))) {
            list.sort(Comparator.comparing((Question q) -> Instant.parse(q.time)).reversed());
        }
        return take != null && list.size() > take ? list.subList(0, Math.max(take, 0)) : list;
    }

    // search: chapters by name and questions by shortQuestion containing the term (any case),
    // split into the given standard (...Std) and all other standards.
    private Map<String, Object> search(DataFetchingEnvironment env) {
        String term = env.<String>getArgument("term").toLowerCase(Locale.ROOT);
        Integer standardId = env.getArgument("standardId");
        Predicate<Chapter> inStd = c -> standardId != null && standardOf(c) == standardId;
        List<Chapter> chapters = where(d.chapters, c -> contains(c.name, term));
        List<Question> questions = where(d.questions, q -> contains(q.shortQuestion, term));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("chaptersStd", where(chapters, inStd));
        result.put("questionsStd", where(questions, q -> inStd.test(chapter(q.chapterId))));
        result.put("chapters", where(chapters, inStd.negate()));
        result.put("questions", where(questions, q -> !inStd.test(chapter(q.chapterId))));
        return result;
    }

    private Chapter chapter(int id) { return first(d.chapters, c -> c.id == id); }
    private Question question(int id) { return first(d.questions, q -> q.id == id); }
    private Subject subjectOf(Chapter c) { return first(d.subjects, s -> s.id == c.subjectId); }
    private List<Question> questionsOf(Chapter c) { return where(d.questions, q -> q.chapterId == c.id); }
    private List<ConceptVideo> videosOf(Chapter c) { return where(d.conceptVideos, v -> v.chapterId == c.id); }
    private List<QuickRecall> recallsOf(Chapter c) { return where(d.quickRecalls, r -> r.chapterId == c.id); }
    private List<Note> notesOf(Chapter c) { return where(d.notes, n -> n.chapterId == c.id); }

    private int standardOf(Chapter c) {
        Subject s = c == null ? null : subjectOf(c);
        return s == null ? 0 : s.standardId;
    }

    private static boolean contains(String text, String lowerTerm) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerTerm);
    }

    private static int intArg(DataFetchingEnvironment env, String name) {
        return env.<Integer>getArgument(name);
    }

    // Looks each id up in the order given; unknown ids are left out.
    private static <T> List<T> byIds(List<Integer> ids, Function<Integer, T> find) {
        return new ArrayList<>(ids.stream().map(find).filter(Objects::nonNull).toList());
    }

    private static <T> List<T> where(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).toList();
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }
}
