package com.alrovio.ykr.firecontrol.db;

import android.os.Looper;

import com.alrovio.ykr.firecontrol.db.dao.DownloadDao;
import com.alrovio.ykr.firecontrol.db.dao.UserDao;
import com.alrovio.ykr.firecontrol.db.table.TUser;
import com.alrovio.ykr.firecontrol.pojo.Company;
import com.alrovio.ykr.firecontrol.pojo.Domain;
import com.alrovio.ykr.firecontrol.pojo.User;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void setUp() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    @Test
    public void userIsSavedWithCompanyDomainAndUpdateTimeThenUpdated() {
        long before = System.currentTimeMillis();
        User user = user(42, "张三").setCompany(new Company().setName("消防支队").setShortName("支队"))
                .setDomainInfo(new Domain()).setPhoto("http://127.0.0.1/a.png").setImUserId("user_42");
        save(Arrays.asList(user));

        TUser saved = UserDao.getContacts(42);
        assertEquals(42, saved.getId());
        assertEquals("张三", saved.getName());
        assertEquals("支队", saved.getCompany().getShortName());
        assertEquals("消防支队", saved.getCompany().getName());
        assertNotNull(saved.getDomainInfo());
        assertEquals("user_42", saved.getImUserId());
        assertTrue(saved.getUpdateTime().getTime() >= before);
        assertNull(UserDao.getContacts(43));

        save(Arrays.asList(user(42, "张三丰")));
        TUser updated = UserDao.getContacts(42);
        assertEquals("张三丰", updated.getName());
        assertNull(updated.getCompany());
        assertNull(updated.getDomainInfo());
        assertNull(updated.getPhoto());
    }

    @Test
    public void aListOfUsersIsSavedAndTheCallbackRunsOnTheMainThread() {
        final AtomicBoolean onMain = new AtomicBoolean();
        final AtomicBoolean done = new AtomicBoolean();
        UserDao.saveUserAsync(Arrays.asList(user(1, "a"), user(2, "b"), user(3, "c")), new UserDao.CallBack() {
            @Override
            public void saveSuccess() {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                done.set(true);
            }
        });
        await(done);
        assertTrue(onMain.get());
        assertEquals("b", UserDao.getContacts(2).getName());
        assertEquals("c", UserDao.getContacts(3).getName());

        done.set(false);
        UserDao.saveUserAsync(user(4, "d"), new UserDao.CallBack() {
            @Override
            public void saveSuccess() {
                done.set(true);
            }
        });
        await(done);
        assertEquals("d", UserDao.getContacts(4).getName());
    }

    @Test
    public void downloadsAreFoundByUrl() {
        DownloadDao.saveDownLoad("http://127.0.0.1/a.pdf", "/data/a.pdf");
        DownloadDao.saveDownLoad("http://127.0.0.1/a.pdf", "/data/b.pdf");
        assertEquals("/data/b.pdf", DownloadDao.getDownload("http://127.0.0.1/a.pdf").getPath());
        assertEquals("http://127.0.0.1/a.pdf", DownloadDao.getDownload("http://127.0.0.1/a.pdf").getUrl());
        assertNull(DownloadDao.getDownload("http://127.0.0.1/other.pdf"));
    }

    private static User user(long id, String name) {
        return new User().setId(id).setUserId(id).setName(name);
    }

    private static void save(List<User> users) {
        final AtomicBoolean done = new AtomicBoolean();
        UserDao.saveUserAsync(users, new UserDao.CallBack() {
            @Override
            public void saveSuccess() {
                done.set(true);
            }
        });
        await(done);
    }

    private static void await(AtomicBoolean done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(done.get());
    }
}
