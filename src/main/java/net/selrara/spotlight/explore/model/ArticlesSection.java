/*
 * A section holding articles read from the JSON "resources" field. It always shows a tabbed
 * view-all and falls back to the localized articles label when it has no name of its own. Its
 * custom serialization writes the article list after the default fields, in the same order that
 * readObject reads it back.
 */
package net.selrara.spotlight.explore.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.utils.ContextUtils;

public class ArticlesSection extends Section implements Serializable {

    @SerializedName("resources") private List<Article> articles;

    public ArticlesSection(List<Article> articles) {
        this.articles = articles;
        // This will always need a "view all"
        isTabbedViewAll = true;
    }

    public List<Article> getArticles() {
        return articles;
    }

    @Override
    public String getName() {
        // An empty name from the superclass counts the same as a missing one, so a blank section
        // name still shows the articles label.
        return !TextUtils.isEmpty(super.getName()) ? super.getName() : ContextUtils.getString(R.string.articles);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(articles);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // This cast is unchecked, so a stream holding some other list type only fails later, when
        // an element is used as an Article.
        articles = (List<Article>) in.readObject();
    }
}
