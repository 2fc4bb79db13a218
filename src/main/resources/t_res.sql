-- 平台资源表，含资源树的根目录（类型 256）
create table if not exists t_res (
    res_id int primary key,
    res_order int,
    res_fatherid int,
    res_type int,
    res_name varchar(200),
    res_des varchar(500),
    res_path varchar(1000),
    res_creator varchar(50),
    res_isencodepath int,
    res_isinherit int,
    res_createdate varchar(19),
    res_modifydate varchar(19),
    res_server_path varchar(1000),
    res_openwith int
);
insert into t_res select 1, 0, 0, 256, '报表资源', '', '', 'root', 0, 1, '2026-01-01 00:00:00', '2026-01-01 00:00:00', '', 0
    from dual where not exists (select 1 from t_res where res_id = 1);
