package su.alvelor.elibrary.soub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import su.alvelor.elibrary.soub.personalcab.LoginActivity;
import su.alvelor.elibrary.soub.personalcab.PersonalCabActivity;
import su.alvelor.elibrary.soub.personalcab.RegistrActivity;
import su.alvelor.elibrary.utils.DbOpenHelper;
import su.alvelor.elibrary.utils.StringUtils;
import su.alvelor.elibrary.utils.vo.auth.User;
import su.alvelor.elibrary.utils.ws.PrivateCabinetService;

public class CabinetTest extends PortalTest {

    /** The account that ProlongationService and ReservationService send. */
    private static final String LOGIN = "test2";
    private static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    /** The library that the cabinet's screens look up. */
    private static final String LIBRARY = "0005270F-D9FC-4B09-B966-59F49B904B0B";

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String field(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private PersonalCabActivity cabinet;

    /** Home, then the cabinet; with no stored user it must open the login screen for its result. */
    private LoginActivity openCabinet() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.home_btn_personalcab).performClick();
        cabinet = follow(home, PersonalCabActivity.class);
        ShadowActivity.IntentForResult login = shadowOf(cabinet).getNextStartedActivityForResult();
        assertEquals(PersonalCabActivity.REQUEST_CODE, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
    }

    /** Hands the login screen's answer back to the cabinet, as Android does when it closes. */
    private void closeLogin(LoginActivity login) {
        login.finish();
        shadowOf(cabinet).receiveResult(shadowOf(cabinet).peekNextStartedActivity(), shadowOf(login).getResultCode(),
                shadowOf(login).getResultIntent());
    }

    private static RegistrActivity register(LoginActivity login, String name, String user, String password,
            String confirm, String email) {
        login.registrClick(null);
        RegistrActivity registr = follow(login, RegistrActivity.class);
        type(registr, R.id.name, name);
        type(registr, R.id.login, user);
        type(registr, R.id.password, password);
        type(registr, R.id.passwordConfirm, confirm);
        type(registr, R.id.email, email);
        registr.registrClick(null);
        idle();
        return registr;
    }

    private static void logIn(LoginActivity login, String user, String password) {
        type(login, R.id.login, user);
        type(login, R.id.pass, password);
        login.loginClick(null);
        idle();
    }

    /** Registers the services' account, logs in with it and shows the cabinet. */
    private void loggedIn() {
        LoginActivity login = openCabinet();
        assertTrue(register(login, "Тест", LOGIN, PASSWORD, PASSWORD, "test2@example.org").isFinishing());
        logIn(login, LOGIN, PASSWORD);
        closeLogin(login);
        assertFalse(cabinet.isFinishing());
    }

    @Test
    public void registeredUserLogsInAndIsStored() {
        loggedIn();
        User stored = new DbOpenHelper(cabinet).getUser();
        assertEquals(StringUtils.toSHA1(LOGIN.getBytes()), stored.getLogin());
        assertEquals(StringUtils.cryptPass(LOGIN, PASSWORD), stored.getPassword());
    }

    @Test
    public void wrongPasswordIsRefusedAndBackFromLoginClosesTheCabinet() {
        LoginActivity login = openCabinet();
        register(login, "Анна", "anna", "secret", "secret", "anna@example.org");
        logIn(login, "anna", "wrong");
        assertEquals(login.getString(R.string.err_login_or_password_corrupred), ShadowToast.getTextOfLatestToast());
        assertEquals("", field(login, R.id.pass));
        assertFalse(login.isFinishing());
        assertNull(new DbOpenHelper(login).getUser());
        closeLogin(login);
        assertTrue(cabinet.isFinishing());
    }

    @Test
    public void registrationChecksFieldsInOrderAndRefusesATakenLogin() {
        LoginActivity login = openCabinet();
        String[][] forms = {
                {"", "", "", "", "", "registr_nameCannotNull"},
                {"Анна", "", "", "", "", "registr_loginCannotNull"},
                {"Анна", "anna", "", "x", "", "registr_passwordCannotNull"},
                {"Анна", "anna", "p", "", "", "registr_passwordConfirmCannotNull"},
                {"Анна", "anna", "p", "q", "", "registr_emailCannotNull"},
                {"Анна", "anna", "p", "q", "a@example.org", "registr_passwordsNotEquals"}};
        for (String[] form : forms) {
            RegistrActivity registr = register(login, form[0], form[1], form[2], form[3], form[4]);
            int message = registr.getResources().getIdentifier(form[5], "string", registr.getPackageName());
            assertEquals(registr.getString(message), ShadowToast.getTextOfLatestToast());
            assertFalse(registr.isFinishing());
        }
        assertTrue(register(login, "Анна", "anna", "p", "p", "a@example.org").isFinishing());
        RegistrActivity again = register(login, "Другая Анна", "anna", "z", "z", "b@example.org");
        assertEquals(again.getString(R.string.err_duplicate_user_login), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals("", field(again, R.id.password));
    }

    @Test
    public void logoutForgetsTheUserAndClosesTheCabinet() {
        loggedIn();
        cabinet.findViewById(R.id.menu_btn_logout).performClick();
        assertTrue(cabinet.isFinishing());
        assertNull(new DbOpenHelper(cabinet).getUser());
        openCabinet();
    }

    @Test
    public void prolongationListsDepartmentsAndIsAcceptedOrFailsOffline() {
        loggedIn();
        cabinet.findViewById(R.id.btn_prolongation).performClick();
        ProlongationActivity prolongation = follow(cabinet, ProlongationActivity.class);
        Spinner departments = prolongation.findViewById(R.id.department_spinner);
        assertEquals(3, departments.getCount());
        assertEquals("Читальный зал", departments.getItemAtPosition(1).toString());
        departments.setSelection(1);
        ((DatePicker) prolongation.findViewById(R.id.return_datepicker)).updateDate(2027, 0, 15);
        prolongation.findViewById(R.id.submit_btn).performClick();
        idle();
        assertEquals("Книги успешно продлены", ShadowToast.getTextOfLatestToast());
        assertTrue(prolongation.isFinishing());
        Map<String, String> request = portal.requests.get(0);
        assertEquals("DEP-2", request.get("libraryDepartmentId"));
        assertEquals("15.01.2027", request.get("requestDate"));
        assertEquals(LIBRARY, request.get("library"));

        cabinet.findViewById(R.id.btn_prolongation).performClick();
        ProlongationActivity offline = follow(cabinet, ProlongationActivity.class);
        portal.stop();
        offline.findViewById(R.id.submit_btn).performClick();
        idle();
        assertEquals(offline.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void reservationInTwoStepsIsSent() {
        loggedIn();
        cabinet.findViewById(R.id.btn_reservation).performClick();
        ReservationActivity reservation = follow(cabinet, ReservationActivity.class);
        Spinner departments = reservation.findViewById(R.id.department_spinner);
        departments.setSelection(2);
        ((DatePicker) reservation.findViewById(R.id.outer_datepicker)).updateDate(2027, 1, 3);
        reservation.findViewById(R.id.next_btn).performClick();
        idle();
        ReservationActivityStep2 step2 = follow(reservation, ReservationActivityStep2.class);
        assertEquals(LIBRARY, step2.getIntent().getStringExtra("libraryId"));
        type(step2, R.id.title, "Война и мир");
        type(step2, R.id.author, "Толстой Л. Н.");
        step2.findViewById(R.id.submit_btn).performClick();
        idle();
        assertEquals("Запрос на бронирование успешно отправлен", ShadowToast.getTextOfLatestToast());
        assertTrue(step2.isFinishing());
        Map<String, String> request = portal.requests.get(0);
        assertEquals("DEP-3", request.get("libraryDepartmentId"));
        assertEquals("Война и мир", request.get("bookName"));
        assertEquals("Толстой Л. Н.", request.get("author"));
        assertEquals("03.02.2027", request.get("requestDate"));
        assertEquals(LIBRARY, request.get("library"));
    }

    @Test
    public void formsAskThePortalOffTheUiThreadAndNextFailsOffline() {
        loggedIn();
        List<Runnable> background = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        cabinet.findViewById(R.id.btn_prolongation).performClick();
        Spinner prolongation = follow(cabinet, ProlongationActivity.class).findViewById(R.id.department_spinner);
        cabinet.findViewById(R.id.btn_reservation).performClick();
        ReservationActivity reservation = follow(cabinet, ReservationActivity.class);
        Spinner departments = reservation.findViewById(R.id.department_spinner);
        assertEquals(0, prolongation.getCount() + departments.getCount());
        runAll(background);
        assertEquals(3, prolongation.getCount());
        assertEquals(3, departments.getCount());

        shadowOf(reservation).clearNextStartedActivities();
        reservation.findViewById(R.id.next_btn).performClick();
        assertNull(shadowOf(reservation).getNextStartedActivity());
        portal.stop();
        runAll(background);
        assertEquals(reservation.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reservation).getNextStartedActivity());
    }

    private static void runAll(List<Runnable> background) {
        background.forEach(Runnable::run);
        background.clear();
        idle();
    }

    @Test
    public void libraryIsFoundByItsId() {
        PrivateCabinetService service = new PrivateCabinetService(
                RuntimeEnvironment.getApplication().getString(R.string.private_cabinet_endpoint));
        assertEquals(LIBRARY, service.findLibrary(LIBRARY).getId());
        assertNull(service.findLibrary("EEE1BD29-FBDB-4376-8246-368D3D546A33"));
    }

    @Test
    public void reservationRefusedByThePortalShowsNoSuccess() {
        LoginActivity login = openCabinet();
        register(login, "Анна", "anna", "p", "p", "a@example.org");
        logIn(login, "anna", "p");
        closeLogin(login);
        cabinet.findViewById(R.id.btn_reservation).performClick();
        ReservationActivity reservation = follow(cabinet, ReservationActivity.class);
        reservation.findViewById(R.id.next_btn).performClick();
        idle();
        ReservationActivityStep2 step2 = follow(reservation, ReservationActivityStep2.class);
        step2.findViewById(R.id.submit_btn).performClick();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());
        assertTrue(portal.requests.isEmpty());
    }
}
