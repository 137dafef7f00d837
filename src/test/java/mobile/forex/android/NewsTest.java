/*
 * Checks the news screens. The headline list is ordered newest first, a body opens from its
 * headline, an item added on the server appears on top without a reload, and reload keeps the five
 * items. The last test covers a body reply that arrives before the body screen resumes. until
 * polls a condition between 50 ms pumps for up to 15 s. headlines and titles read the table again
 * on each call, so they see rows added later.
 */
package mobile.forex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {
	/**
	 * Can stay null if start fails, which is why tearDown checks it.
	 */
	AppHost host;

	@After
	public void tearDown() throws Exception {
		if (host != null)
			host.stop();
	}

	/**
	 * Checks cond, pumps 50 ms and checks again until it holds; after 15 s it fails with a message
	 * naming what was awaited and the screen in front.
	 */
	void until(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + "; screen: " + ChatTest.shown(host.top()));
			host.pump(50);
		}
	}

	/** The headline of each row, top to bottom. */
	static List<TextView> headlines(NewsHeadersTable news) {
		// Rows that are not TableRow are skipped; in each row the headline is child 2 of the group
		// in the first cell.
		TableLayout table = (TableLayout) news.findViewById(R.id.newsHTableLayout1);
		List<TextView> out = new ArrayList<TextView>();
		for (int i = 0; i < table.getChildCount(); i++)
			if (table.getChildAt(i) instanceof TableRow)
				out.add((TextView) ((ViewGroup) ((TableRow) table.getChildAt(i)).getChildAt(0)).getChildAt(2));
		return out;
	}

	static List<String> titles(NewsHeadersTable news) {
		List<String> out = new ArrayList<String>();
		for (TextView t : headlines(news))
			out.add(t.getText().toString());
		return out;
	}

	@Test
	public void newsHeadlinesNewestFirstBodyAndPushedItem() throws Exception {
		host = AppHost.start();
		MainTabBar tabs = host.login("demo", "demo123");
		// gotoTab is static and switches the running tab bar; the 200 ms pump lets the switch
		// finish before the current activity is read.
		MainTabBar.gotoTab(ExtendedMenu.class);
		host.pump(200);
		tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mMenuNews).performClick();
		final NewsHeadersTable news = host.waitFor(NewsHeadersTable.class, 10000);
		// Four items come from the server; index 0 must be the newest and index 3 the oldest.
		until("headlines", () -> headlines(news).size() == 4);
		assertEquals("Gold steadies ahead of Fed minutes", titles(news).get(0));
		assertEquals("ECB keeps rates on hold", titles(news).get(3));
		host.screenshot("news-headlines");

		// an item without a body is not clickable
		assertFalse(headlines(news).get(1).hasOnClickListeners());
		headlines(news).get(2).performClick();
		NewsBody body = host.waitFor(NewsBody.class, 10000);
		final TextView text = (TextView) body.findViewById(R.id.newsBody);
		until("body", () -> text.getText().length() > 0);
		assertEquals("US retail sales beat forecasts", ((TextView) body.findViewById(R.id.newsTextView2)).getText().toString());
		assertTrue(((TextView) body.findViewById(R.id.newsTextView1)).getText().toString().startsWith("2026-12-15"));
		// the body comes in parts of 200 characters, joined again
		assertEquals(host.server.chat.news.get(2).body, text.getText().toString());
		host.screenshot("news-body");
		body.findViewById(R.id.newsBodyButton1).performClick();
		// Back returns to the same headline screen object, and the later steps keep using it
		// through news.
		host.waitFor(NewsHeadersTable.class, 10000);

		// Adding on the server pushes the item to the open list, which grows to five with the new
		// item first and the previous newest moved to index 1.
		host.server.chat.addNews("Oil jumps on supply cut", "Brent rose <i>4%</i> after the announcement.");
		until("pushed item", () -> headlines(news).size() == 5);
		assertEquals("Oil jumps on supply cut", titles(news).get(0));
		assertEquals("Gold steadies ahead of Fed minutes", titles(news).get(1));

		news.findViewById(R.id.newsHeadersButton1).performClick();
		// Reloading must still give exactly five items in the same order, with no duplicates of
		// the pushed one.
		until("reload", () -> headlines(news).size() == 5 && titles(news).get(0).equals("Oil jumps on supply cut"));
		assertEquals(View.VISIBLE, news.findViewById(R.id.newsHTableLayout1).getVisibility());
	}

	@Test
	public void newsBodyShownWhenTheReplyComesBeforeTheScreenResumes() throws Exception {
		host = AppHost.start();
		host.login("demo", "demo123");
		// Built directly with the extras the body screen reads, bypassing the list; newsId 4 is
		// the index into the server's news list that the assertion below uses.
		android.content.Intent intent = new android.content.Intent(host.top(), NewsBody.class).putExtra("newsId", 4)
				.putExtra("newsTitle", "Gold steadies ahead of Fed minutes").putExtra("newsDateTime", "2026-12-17 07:45");
		// Only create() runs here. The one-second pump lets the reply arrive while the screen is
		// created but not yet started or resumed, which is the order this test covers.
		org.robolectric.android.controller.ActivityController<NewsBody> body = org.robolectric.Robolectric.buildActivity(NewsBody.class, intent).create();
		host.pump(1000);
		body.start().resume();
		final TextView text = (TextView) body.get().findViewById(R.id.newsBody);
		// The text must match the whole body even though the reply came before resume.
		until("body", () -> text.getText().toString().equals(host.server.chat.news.get(4).body));
		// Runs the rest of the lifecycle by hand, because this controller is driven by the test
		// and not through the host.
		body.pause().stop().destroy();
	}
}
