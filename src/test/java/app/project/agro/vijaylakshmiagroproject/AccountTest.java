/*
 * Drives sign-in flows through real screens under Robolectric against the local shop server. It
 * covers startup with a saved user who is active, blocked or unreachable, the registration field
 * checks and account creation, and the login checks, refusals and success. Each test starts from
 * seed data and moves between screens by taking the activity each one starts. It then checks
 * toasts, field errors, the local Users table and the server's own answers.
 */
package app.project.agro.vijaylakshmiagroproject;

import static app.project.agro.vijaylakshmiagroproject.Shop.next;
import static app.project.agro.vijaylakshmiagroproject.Shop.toast;
import static app.project.agro.vijaylakshmiagroproject.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Restores seed data and direct routing so one test's new users, orders or cut-off
        // endpoint cannot reach the next.
        Shop.reset();
    }

    @Test
    public void savedActiveUserIsCheckedAndOpensHome() {
        Shop.start("1");
        assertEquals("1", Splash.id);
    }

    @Test
    public void savedBlockedUserIsForgottenAndSplashStartsOver() {
        // User 2 is blocked, so the splash forgets the saved row and starts itself again; that
        // second splash then opens home as logged out, with id 0.
        Splash again = next(Shop.launch("2"), Splash.class);
        assertEquals(0, users(again.db).getCount());
        next(again, MainActivity.class);
        assertEquals("0", Splash.id);
    }

    @Test
    public void savedUserWithNoNetworkIsToldAndSplashCloses() {
        Shop.cutOff("checkUserActive.php");
        Splash splash = Shop.launch("1");
        // The failed active-user check makes the splash finish after an Error: toast.
        Shop.waitFor(splash::isFinishing);
        assertTrue(toast().startsWith("Error:"));
    }

    @Test
    public void registerChecksEachFieldAndSendsNothing() {
        RegisterActivity register = register();
        // Each step pairs the error expected after a click with the text typed first (null: none).
        // Fields fill one per step, so each click stops at the next check; for example 98765 is
        // too short for a mobile number, and asha124 does not match asha123.
        String[][] steps = {
                {"Please Enter Name", null},
                {"Please Enter Valid Mobile No.", "Asha"},
                {"Please Enter Valid Mobile No.", "98765"},
                {"Please Enter Address", "9000000001"},
                {"Please Enter Pincode", "Farm Road, Satara"},
                {"Please Enter Password", "415001"},
                {"Please Enter Valid Password", "asha123"},
                {"Please Enter Valid Password", "asha124"},
        };
        // fields[i] gets step i's text, and erred[i] is the field whose error step i checks; both
        // arrays must match steps in length.
        android.widget.EditText[] fields = {register.u_name, register.u_name, register.u_mobile, register.u_mobile,
                register.u_address, register.u_pin, register.u_pass, register.u_co_pass};
        android.widget.EditText[] erred = {register.u_name, register.u_mobile, register.u_mobile, register.u_address,
                register.u_pin, register.u_pass, register.u_co_pass, register.u_co_pass};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][1] != null) {
                type(fields[i], steps[i][1]);
            }
            register.register.performClick();
            assertEquals(steps[i][0], String.valueOf(erred[i].getError()));
        }
        // No progress dialog shows that no attempt reached the server.
        assertNull(register.progressDialog);
    }

    @Test
    public void registerCreatesTheUserAndSavesIt() {
        RegisterActivity register = register();
        fill(register, "9000000001");
        register.register.performClick();
        next(register, Splash.class);
        Cursor saved = users(register.db);
        assertTrue(saved.moveToFirst());
        // The saved row is expected to hold server id 3 and an empty password column.
        assertEquals("3", saved.getString(0));
        assertEquals("", saved.getString(4));
        // Logging in on the server directly confirms the account exists with the typed password.
        assertTrue(Shop.server.answer("login.php", params("mobile", "9000000001", "password", "asha123"), "").contains("\"id\":\"3\""));
    }

    @Test
    public void registerRefusesAKnownMobile() {
        RegisterActivity register = register();
        fill(register, "9876543210");
        register.register.performClick();
        // The mobile number already belongs to a seeded user, so the refusal leaves Users empty.
        Shop.waitFor(() -> "Mobile No. Already Exist".equals(toast()));
        assertEquals(0, users(register.db).getCount());
    }

    @Test
    public void loginChecksItsFields() {
        LoginActivity login = login();
        login.login.performClick();
        assertEquals("Please Enter Mobile No.", String.valueOf(login.input_mob.getError()));
        type(login.input_mob, "9876543210");
        login.login.performClick();
        assertEquals("Please Enter Password", String.valueOf(login.input_pass.getError()));
        assertNull(login.progressDialog);
    }

    @Test
    public void loginRefusesAWrongPassword() {
        LoginActivity login = login("9876543210", "wrong");
        Shop.waitFor(() -> "Invalid Mobile No./Password".equals(toast()));
        assertEquals(0, users(login.db).getCount());
    }

    @Test
    public void loginRefusesABlockedUser() {
        LoginActivity login = login("9123456780", "suresh123");
        Shop.waitFor(() -> "You are blocked by us".equals(toast()));
        assertEquals(0, users(login.db).getCount());
    }

    @Test
    public void loginSavesTheUserAndStartsOver() {
        LoginActivity login = login("9876543210", "ramesh123");
        // Login passes through the splash again before home, which reads the saved user into
        // Splash's static fields with the password left empty.
        next(next(login, Splash.class), MainActivity.class);
        assertEquals("1", Splash.id);
        assertEquals("Ramesh Patil", Splash.name);
        assertEquals("", Splash.password);
    }

    private static LoginActivity login() {
        return Shop.menu(Shop.start("0"), R.id.login, LoginActivity.class);
    }

    private static LoginActivity login(String mobile, String password) {
        LoginActivity login = login();
        type(login.input_mob, mobile);
        type(login.input_pass, password);
        login.login.performClick();
        return login;
    }

    private static RegisterActivity register() {
        LoginActivity login = login();
        login.go_to_register.performClick();
        return next(login, RegisterActivity.class);
    }

    private static void fill(RegisterActivity register, String mobile) {
        type(register.u_name, "Asha More");
        type(register.u_mobile, mobile);
        type(register.u_address, "Farm Road, Satara");
        type(register.u_pin, "415001");
        type(register.u_pass, "asha123");
        type(register.u_co_pass, "asha123");
    }

    private static Cursor users(SQLiteDatabase db) {
        return db.rawQuery("SELECT * FROM Users", null);
    }

    /**
     * Pairs alternating keys and values; a repeated key keeps its last value, and an odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }
}
