/*
 * Walks the help centre and the feedback form on a simulated device. For each of three help
 * sections the test checks the listed articles, opens the second one, checks the start of its body
 * and backs out twice. The feedback test first submits an empty form, which must be refused
 * without any support request being recorded. It then sends a comment and inspects the recorded
 * request's tags, subject, description and identity. The static menu and list helpers are shared
 * with other tests.
 */
package com.syrivel.syrivel;

import android.widget.EditText;
import android.widget.ListView;

import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Help centre (Help → a section's articles → an article) and feedback, from the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /** Taps the entry of the home screen's side menu. */
    static void menu(Device device, int position) throws Exception {
        // getChildAt needs the drawer's rows to be laid out already; the position is passed as
        // both position and id.
        ListView menu = ((BaseActivity) device.current).navigationDrawerList;
        menu.performItemClick(menu.getChildAt(position), position, position);
        device.settle();
    }

    static ListView list(Device device, int id) {
        return (ListView) device.current.findViewById(id);
    }

    @Test
    public void eachSectionListsItsArticlesAndOneOpensWithItsBody() throws Exception {
        Device device = new Device();
        Backend.returningRider("nour.help@example.com", "+201001110201");
        device.launch();
        menu(device, 8);
        assertTrue(device.current instanceof HelpActivity);

        // In each articles row, index 0 is the section title and indexes 1 to 3 are its articles,
        // matched by index against sections and bodies.
        int[] sections = {R.id.help_howtouse_layout, R.id.help_account_layout, R.id.help_payment_layout};
        String[][] articles = {{"How to use", "How do I request a ride?", "How is my fare estimated?", "How do I cancel a ride?"},
                {"Account", "How do I change my profile details?", "I forgot my password", "How do I log out?"},
                {"Payment", "Which payment methods can I use?", "How do I add a card?", "Why do I have an outstanding balance?"}};
        String[] bodies = {"Syrivel estimates the fare from the distance", "On the login screen tap Forgot password",
                "Open the menu, tap Payment, then Add card."};
        for (int i = 0; i < sections.length; i++) {
            assertTrue(device.click(sections[i]) instanceof HelpArticlesActivity);
            assertTrue(device.visibleTexts().containsAll(Arrays.asList(articles[i])));

            ListView list = list(device, R.id.issue_listview);
            // List position 1 is the second article, so with the title at array index 0 the opened
            // article is articles[i][2]; for the Account section that is the forgotten-password
            // entry.
            list.performItemClick(list.getChildAt(1), 1, 1);
            device.settle();
            assertTrue(device.current instanceof HelpArticleDetailActivity);
            List<String> texts = device.visibleTexts();
            assertTrue(texts.contains(articles[i][2]));
            // The body is expected as the fourth visible text; all texts are passed as the failure
            // message to show what was there instead.
            assertTrue(texts.toString(), texts.get(3).startsWith(bodies[i]));

            // Two back taps go article to list to help, so the next loop pass can click the next
            // section.
            device.click(R.id.back_btn);
            device.click(R.id.back_btn);
        }
    }

    @Test
    public void feedbackIsRefusedEmptyThenSentWithTheRidersNameAndEmail() throws Exception {
        Device device = new Device();
        Backend.returningRider("sara.feedback@example.com", "+201001110202");
        device.launch();
        menu(device, 9);
        assertTrue(device.current instanceof FeedBackActivity);
        // The request count is taken first so the empty submit can be proven to have sent nothing.
        int before = ZendeskRequestProvider.REQUESTS.size();

        device.click(R.id.submitBt);
        assertEquals("Don't leave fields empty", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current instanceof FeedBackActivity);
        assertEquals(before, ZendeskRequestProvider.REQUESTS.size());

        ((EditText) device.current.findViewById(R.id.issueEditText)).setText("Lovely drivers, but please add more cars at night");
        device.click(R.id.submitBt);

        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current instanceof HomeActivity);
        CreateRequest request = ZendeskRequestProvider.REQUESTS.get(ZendeskRequestProvider.REQUESTS.size() - 1);
        assertEquals(Arrays.asList("feedback", "android"), request.getTags());
        // The expected subject has two spaces after "from" and uses the rider's full name.
        assertEquals("feedback from  Mona Hassan", request.getSubject());
        assertTrue(request.getDescription().contains("user email: sara.feedback@example.com\n"));
        // The comment is expected last in the description, after the email line.
        assertTrue(request.getDescription().endsWith("user comment: Lovely drivers, but please add more cars at night"));
        AnonymousIdentity identity = (AnonymousIdentity) request.getIdentity();
        assertEquals("Mona", identity.getName());
        assertEquals("sara.feedback@example.com", identity.getEmail());
    }
}
