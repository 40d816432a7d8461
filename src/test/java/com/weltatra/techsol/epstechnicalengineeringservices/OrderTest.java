/*
 * Drives MainActivity's order form against an in-process OrderServer: it selects services through
 * their rows and DialogAdditional, fills contact and address, submits, and waits for the reply
 * dialog. setUp points URLS.baseURL at a fresh server on a free port and tearDown stops it; some
 * tests repoint baseURL at a wrong path, another server or a closed port to reach the error
 * replies. RetroBuilderScalar posts callbacks to the main looper, so awaitReply alternates
 * sleeping with idling the looper until the progress dialog is gone.
 */
package com.weltatra.techsol.epstechnicalengineeringservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltatra.techsol.epstechnicalengineeringservices.activities.MainActivity;
import com.weltatra.techsol.epstechnicalengineeringservices.adapters.ServicesAdapter;
import com.weltatra.techsol.epstechnicalengineeringservices.dialog.DialogAdditional;
import com.weltatra.techsol.epstechnicalengineeringservices.network.RetroBuilderScalar;
import com.weltatra.techsol.epstechnicalengineeringservices.network.RetroInterface;
import com.weltatra.techsol.epstechnicalengineeringservices.network.URLS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import stubs.OrderServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp")
public class OrderTest {
    private OrderServer server;
    private MainActivity activity;
    private RecyclerView rvList;
    private EditText etContactNumber, etAddress;
    /**
     * Set by submit and read by awaitReply, so awaitReply always checks the progress dialog of the
     * latest submit; the retry test calls awaitReply after a Retry click with no submit in between
     * and relies on this.
     */
    private ProgressDialog progress;

    @Before
    public void setUp() throws IOException {
        // Port 0 gives a free port, so each test has its own server and order count starting at
        // #1.
        server = new OrderServer(0);
        // RetroBuilderScalar reads baseURL each time a client is built, so this and any later
        // reassignment in a test take effect on the next submit, not only at activity creation.
        URLS.baseURL = server.baseURL();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rvList = (RecyclerView) activity.findViewById(R.id.rvList);
        etContactNumber = (EditText) activity.findViewById(R.id.etContactNumber);
        etAddress = (EditText) activity.findViewById(R.id.etAddress);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a service's row, which selects it and opens its DialogAdditional, and returns the dialog. */
    private DialogAdditional select(String name) {
        // The row lookup only sees rows the RecyclerView has laid out and throws AssertionError
        // for a missing name.
        ServiceListTest.row(rvList, name).performClick();
        return (DialogAdditional) ShadowDialog.getLatestDialog();
    }

    private void fill(String contact, String address) {
        etContactNumber.setText(contact);
        etAddress.setText(address);
    }

    /** Submits, and returns the dialog that the reply brings once the progress dialog is gone. */
    private AlertDialog submit() throws InterruptedException {
        activity.findViewById(R.id.btnSubmit).performClick();
        // The cast needs the click to have shown a ProgressDialog; when the app's own checks stop
        // the order first, the latest dialog is of another kind, which is why
        // checksSelectionAndFieldsBeforeSending does not use submit.
        progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        return awaitReply();
    }

    private AlertDialog awaitReply() throws InterruptedException {
        assertEquals("Placing order...", shadowOf(progress).getMessage().toString());
        // At most 500 rounds of 20 ms, about 10 seconds; the HTTP reply arrives on another thread
        // and its callback only runs, dismissing the progress dialog, when the main looper is
        // idled here.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is itself an AlertDialog, so if no reply came the latest alert dialog
        // would still be the progress dialog; assertNotSame catches that case.
        assertNotSame(progress, reply);
        assertTrue(reply.isShowing());
        return reply;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void placesAnOrderAndResetsTheForm() throws Exception {
        // Services are tapped AC then Solar, and the server's services array and message keep that
        // order.
        select("AC").btnOK.performClick();
        select("Solar").btnOK.performClick();
        fill("0300 1234567", "1 Test Road");
        AlertDialog reply = submit();

        assertEquals(1, server.orders().size());
        JSONObject order = server.orders().get(0);
        assertEquals("0300 1234567", order.getString("contact"));
        assertEquals("1 Test Road", order.getString("address"));
        assertEquals("[\"AC\",\"Solar\"]", order.getJSONArray("services").toString());
        assertEquals("Order #1 placed: AC, Solar. We will call 0300 1234567.", message(reply));
        assertEquals("ٹھیک ہے", reply.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Kept so the check below proves the OK click installs a new adapter with no selection,
        // rather than only clearing fields.
        RecyclerView.Adapter before = rvList.getAdapter();
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", etContactNumber.getText().toString());
        assertEquals("", etAddress.getText().toString());
        assertNotSame(before, rvList.getAdapter());
        assertEquals(0, ((ServicesAdapter) rvList.getAdapter()).getSelectedServices().size());
    }

    @Test
    public void ordersGoToTheBackendOverHttps() {
        // Points at the real backend; request() builds the HTTP request without sending it, so
        // only the URL scheme is checked and setUp's server is never contacted.
        URLS.baseURL = URLS.base + "api/";
        assertEquals("https", RetroBuilderScalar.getClient().create(RetroInterface.class).placeOrder("{}").request().url().scheme());
    }

    @Test
    public void aRefusedOrderLeavesTheFormAsItWas() throws Exception {
        select("Plumber").btnOK.performClick();
        // A contact of three spaces gets past the app's checks, since submit sees the progress
        // dialog, but OrderServer trims it and refuses the order, so the reply carries the
        // server's status-false message and the form must keep its address and its one selected
        // service.
        fill("   ", "1 Test Road");
        AlertDialog reply = submit();
        assertEquals("Order not placed, missing: contact", message(reply));
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 Test Road", etAddress.getText().toString());
        assertEquals(1, ((ServicesAdapter) rvList.getAdapter()).getSelectedServices().size());
        assertEquals(0, server.orders().size());
    }

    @Test
    public void checksSelectionAndFieldsBeforeSending() {
        fill("0300 1234567", "1 Test Road");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.service_not_selected), message(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();

        select("AC").btnOK.performClick();
        fill("", "");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.invalid_phone), etContactNumber.getError().toString());
        assertEquals(activity.getString(R.string.invalid_address), etAddress.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.orders().size());
    }

    @Test
    public void otherRepliesShowServerErrorOrSomeError() throws Exception {
        select("AC").btnOK.performClick();
        fill("0300 1234567", "1 Test Road");
        // The /missing/ path makes OrderServer answer 404, which the app shows as server_error.
        URLS.baseURL = server.baseURL().replace("/api/", "/missing/");
        AlertDialog reply = submit();
        assertEquals(activity.getString(R.string.server_error), message(reply));
        reply.dismiss();

        // A second server answers 200 with an HTML body that is not JSON, which the app shows as
        // some_error; stopping it in finally frees its port even when the assertion fails.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "<html>OK</html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        notJson.start();
        URLS.baseURL = "http://127.0.0.1:" + notJson.getAddress().getPort() + "/api/";
        try {
            assertEquals(activity.getString(R.string.some_error), message(submit()));
        } finally {
            notJson.stop(0);
        }
    }

    @Test
    public void noConnectionOffersRetryThatResendsTheSameOrder() throws Exception {
        // Binding and closing a socket yields a port nothing listens on, so each submit below
        // fails to connect and shows unable_to_connect_to_server.
        ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        URLS.baseURL = "http://127.0.0.1:" + port + "/api/";
        select("AC").btnOK.performClick();
        fill("0300 1234567", "1 Test Road");

        AlertDialog failure = submit();
        assertEquals(activity.getString(R.string.unable_to_connect_to_server), message(failure));
        // The negative button only closes the failure dialog; the form is then submitted again to
        // get a fresh failure dialog.
        failure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(failure.isShowing());

        failure = submit();
        // A server is started on the same port only after the second failure, so the Retry click
        // is what reaches it, and its stored order proves the same services were sent again.
        OrderServer later = new OrderServer(port);
        try {
            assertEquals(activity.getString(R.string.retry), failure.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Order #1 placed: AC. We will call 0300 1234567.", message(awaitReply()));
            assertEquals("[\"AC\"]", later.orders().get(0).getJSONArray("services").toString());
        } finally {
            later.stop();
        }
    }

    @Test
    public void chosenExtrasReachTheOrder() throws Exception {
        DialogAdditional dialog = select("AC");
        assertTrue(dialog.isShowing());
        View installation = dialog.findViewById(R.id.llInstallation);
        View service = dialog.findViewById(R.id.llService);
        View quotation = dialog.findViewById(R.id.llProjectQoutation);
        installation.performClick();
        quotation.performClick();
        service.performClick();
        service.performClick();
        assertTrue(dialog.installation && dialog.quotation);
        assertFalse(dialog.service);
        int selected = ContextCompat.getColor(activity, R.color.colorServiceSelected);
        assertEquals(selected, ((ColorDrawable) installation.getBackground()).getColor());
        assertEquals(selected, ((ColorDrawable) quotation.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.colorServiceNotSelected), ((ColorDrawable) service.getBackground()).getColor());
        dialog.btnOK.performClick();
        assertFalse(dialog.isShowing());

        fill("0300 1234567", "1 Test Road");
        submit();
        assertEquals("[\"AC (Installation, Project quotation)\"]", server.orders().get(0).getJSONArray("services").toString());
    }
}
