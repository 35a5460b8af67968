/*
 * Static helpers that each build an explicit Intent for one screen, put the ids or objects that
 * screen reads into named extras, and start it. The extra names here must match what the target
 * activities read, for example "chapterId" for ConceptVideoActivity and "fileName" for
 * PdfActivity.
 */
package com.rallatra.gyaanschool.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallatra.gyaanschool.chapter.ChapterActivity;
import com.rallatra.gyaanschool.concept.ConceptVideoActivity;
import com.rallatra.gyaanschool.graphql.Chapter;
import com.rallatra.gyaanschool.graphql.Question;
import com.rallatra.gyaanschool.graphql.QuickRecall;
import com.rallatra.gyaanschool.notes.NotesActivity;
import com.rallatra.gyaanschool.notes.NotesListActivity;
import com.rallatra.gyaanschool.question.QuestionActivity;
import com.rallatra.gyaanschool.question.QuestionsActivity;
import com.rallatra.gyaanschool.quick.QRActivity;
import com.rallatra.gyaanschool.quick.QRListActivity;

import java.util.ArrayList;

public class StartActivity {

    /**
     * Only the question ids travel in the intent, not the objects, so questions with ids 4, 9 and
     * 15 give questionIds {4, 9, 15}. A null array is sent as an empty id array.
     */
    public static void QuestionActivity(Activity activity, int questionId, Question[] questions, int position) {
        if (questions == null)
            questions = new Question[0];
        int[] questionIds = new int[questions.length];
        for (int i = 0; i < questions.length; i++)
            questionIds[i] = questions[i].id;

        // Logs the screen to Analytics, with the question id passed as the screen class override.
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "QuestionActivity", "" + questionId);
        Intent intent = new Intent(activity, QuestionActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("questionIds", questionIds);
        intent.putExtra("questionPosition", position);
        activity.startActivity(intent);
    }

    public static void ChapterActivity(Context context,Chapter chapter)
    {
        Intent intent = new Intent(context, ChapterActivity.class);
        // Only the chapter's id is passed, and a null chapter throws here.
        intent.putExtra("chapterId", chapter.id);
        context.startActivity(intent);
    }

    public static void QuestionsActivity(Context context,int chapterId)
    {
        Intent intent = new Intent(context, QuestionsActivity.class);
        intent.putExtra("chapterId", chapterId);
        context.startActivity(intent);
    }

    public static void PdfActivity(Context context,String fileName)
    {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }

    public static void NotesListActivity(Context context,int chapterId)
    {
        Intent intent = new Intent(context, NotesListActivity.class);
        intent.putExtra("chapterId", chapterId);
        context.startActivity(intent);
    }

    /**
     * The note screen receives both the note id and the id of its chapter.
     */
    public static void NotesActivity(Context context,int noteId, int chapterId)
    {
        Intent intent = new Intent(context, NotesActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("chapterId",chapterId);
        context.startActivity(intent);
    }

    public static void ConceptVideoActivity(Context context,int chapterId)
    {
        Intent intent = new Intent(context, ConceptVideoActivity.class);
        // Read by ConceptVideoActivity, which falls back to 0 when the extra is absent.
        intent.putExtra("chapterId", chapterId);
        context.startActivity(intent);
    }

    public static void QRListActivity(Context context,int chapterId)
    {
        Intent intent = new Intent(context, QRListActivity.class);
        intent.putExtra("chapterId", chapterId);
        context.startActivity(intent);
    }

    public static void QRActivity(Context context,ArrayList<QuickRecall> quickRecalls, int position)
    {
        Intent intent = new Intent(context, QRActivity.class);
        // The ArrayList goes in through the Serializable overload of putExtra.
        intent.putExtra("quickRecalls",quickRecalls);
        // Index of the item to open within quickRecalls.
        intent.putExtra("position",position);
        context.startActivity(intent);
    }


}
