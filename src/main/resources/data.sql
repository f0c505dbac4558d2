INSERT INTO unidades_medida (id, nombre) VALUES ('GLOBAL_UNIDAD', 'Unidad') ON CONFLICT DO NOTHING;
