/*
 * Tests how ChatOnRoutingDataSource picks its target. Each insert goes through BatchJobDAO, and
 * the test counts the row by name in both the default and the second data source to see where it
 * landed. The target is chosen either by a path set on DataSourceRoutingInfo or by
 * @SelectDataSource on a calling method. clearPath runs after every test so that a path left set
 * cannot route the next one.
 */
package com.beldevo.common.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beldevo.common.batch.dao.BatchJobDAO;
import com.beldevo.common.batch.params.BatchJobParam;
import com.beldevo.common.datasource.aop.SelectDataSource;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Collections;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:example-context.xml")
public class ChatOnRoutingDataSourceTest {

	@Autowired
	private ChatOnRoutingDataSource dataSource;
	@Autowired
	private DataSource defaultDataSource;
	@Autowired
	private DataSource secondDataSource;
	@Autowired
	private BatchJobDAO batchJobDAO;

	@After
	public void clearPath() {
		DataSourceRoutingInfo.clearPath();
	}

	@Test
	public void setPathRoutesUntilCleared() {
		DataSourceRoutingInfo.setPath("second");
		String routed = insert();
		// Once the path is cleared, the next insert falls back to the default data source.
		DataSourceRoutingInfo.clearPath();
		String cleared = insert();
		assertEquals(1, count(secondDataSource, routed));
		assertEquals(0, count(defaultDataSource, routed));
		assertEquals(1, count(defaultDataSource, cleared));
		assertEquals(0, count(secondDataSource, cleared));
	}

	@Test
	@SelectDataSource("second")
	public void annotatedCallerRoutes() {
		String name = insert();
		assertEquals(1, count(secondDataSource, name));
		assertEquals(0, count(defaultDataSource, name));
	}

	@Test
	@SelectDataSource("second")
	public void annotatedCallerRoutesThroughReflectiveCalls() throws Exception {
		// Calls insert through reflection 20 times to check that routing by the annotated test
		// method still holds when reflection lies on the call path.
		Method insert = getClass().getDeclaredMethod("insert");
		for ( int i = 0; i < 20; i++ ) {
			assertEquals(1, count(secondDataSource, (String) insert.invoke(this)));
		}
	}

	@Test
	public void setPathRefusesNullAndASecondPath() {
		try {
			// A null path is refused with IllegalArgumentException.
			DataSourceRoutingInfo.setPath(null);
			fail("null path must be refused");
		} catch (IllegalArgumentException e) {
		}
		DataSourceRoutingInfo.setPath("second");
		try {
			// A second path while one is already set is refused too; the @After clearPath resets
			// the path that was set.
			DataSourceRoutingInfo.setPath("default");
			fail("a second path must be refused");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void countsPooledConnections() throws Exception {
		// The pool counts belong to the routing data source itself: one connection is active while
		// open, none after close, and at least one is then idle.
		Connection connection = dataSource.getConnection();
		try {
			assertEquals(1, dataSource.getNumActive());
		} finally {
			connection.close();
		}
		assertEquals(0, dataSource.getNumActive());
		assertTrue(dataSource.getNumIdle() >= 1);
	}

	private String insert() {
		// nanoTime gives each row a distinct name, so the counts find only that row.
		String name = "routed-" + System.nanoTime();
		batchJobDAO.insertBatchJob(name, BatchJobParam.newInstance(Collections.<String, Object>emptyMap()));
		return name;
	}

	private int count(DataSource target, String name) {
		return new JdbcTemplate(target).queryForObject("SELECT COUNT(*) FROM batchjoblist WHERE name = ?", Integer.class, name);
	}

}
