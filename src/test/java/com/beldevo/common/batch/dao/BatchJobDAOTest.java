/*
 * Integration test that inserts a batch job through BatchJobDAO, then reads the row back with
 * plain JDBC from the default data source. It checks that the row was stored by name, that the
 * parameters were stored as JSON, and that the creation time is plausible.
 */
package com.beldevo.common.batch.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldevo.common.batch.params.BatchJobParam;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:example-context.xml")
public class BatchJobDAOTest {

	@Autowired
	private BatchJobDAO batchJobDAO;
	@Autowired
	private DataSource defaultDataSource;

	@Test
	public void insertBatchJobStoresNameParamsAndTime() {
		// nanoTime makes the name unique, so the lookup by name finds only this row even if
		// earlier runs left rows behind.
		String name = "job-" + System.nanoTime();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user", "kim");
		// The value is a Long because json-simple parses integers back as Long, so the parsed map
		// can equal the original.
		params.put("count", 2L);
		long before = System.currentTimeMillis();

		assertEquals(1, batchJobDAO.insertBatchJob(name, BatchJobParam.newInstance(params)));

		Map<String, Object> row = new JdbcTemplate(defaultDataSource).queryForMap("SELECT params, create_msec FROM batchjoblist WHERE name = ?", name);
		assertEquals(params, JSONValue.parse((String) row.get("params")));
		long createMsec = ((Number) row.get("create_msec")).longValue();
		// A second of slack on either side keeps clock granularity or small skew from failing the
		// check.
		assertTrue(createMsec + " not close to " + before, createMsec >= before - 1000 && createMsec <= System.currentTimeMillis() + 1000);
	}

}
