package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** Part of the replacement server (see LocalServer): the questions area (questions, comments, grades, reports). */
class QuestionsApi extends Module {

    QuestionsApi(Api api) {
        super(api);
    }

    @Override
    JsonObject call(String method, String module, Map<String, String> q, JsonObject in, JsonObject me) {
        return null;
    }

    /** The question bundle (questions, comments, replys, goods, grades, users) of these questions. */
    JsonObject bundle(List<Integer> ids) {
        JsonArray questions = new JsonArray();
        for (int id : ids) {
            JsonObject question = api.find("questions", "Id", id);
            if (question != null) {
                questions.add(question);
            }
        }
        JsonObject b = new JsonObject();
        b.add("questions", questions);
        return b;
    }
}
